package com.bratatix.tpvand2.mirirel;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The stock-management service's sales interface: a client-credentials token, then the sales of a
 * closing uploaded as a JSON file with that token.
 */
public interface MirirelApi {
    @FormUrlEncoded
    @POST("oauth/token?grant_type=client_credentials")
    Call<JsonObject> auth(@Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    @Multipart
    @POST("v1/sales/load")
    Call<JsonObject> loadSales(@Part MultipartBody.Part file, @Header("Authorization") String token);
}
