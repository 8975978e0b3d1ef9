package com.bratatix.tpvand2.talvinix;

import json.LoadSalesResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The ERP's sales interface: the sales of a closing as a JSON array, with a bearer token. */
public interface TalvinixApi {
    @POST("v1/sales")
    Call<LoadSalesResult> loadSales(@Body RequestBody body, @Header("Authorization") String authorization);
}
