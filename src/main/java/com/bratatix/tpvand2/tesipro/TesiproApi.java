package com.bratatix.tpvand2.tesipro;

import com.bratatix.tpvand2.tesipro.api.Folio;
import com.bratatix.tpvand2.tesipro.api.GetFolioListPosResponse;
import com.bratatix.tpvand2.tesipro.api.GetServiceListResponse;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The hotel property-management API of the folios: every call names the hotel chain and property.
 * Basic credentials are added by the client's interceptor.
 */
public interface TesiproApi {
    @GET("chains/{chainId}/properties/{propertyId}/folios/{folioId}")
    Call<Folio> getFolio(@Path("chainId") String chainId, @Path("propertyId") String propertyId, @Path("folioId") String folioId);

    @GET("chains/{chainId}/properties/{propertyId}/folios/pos")
    Call<GetFolioListPosResponse> getFolioListPos(@Path("chainId") String chainId, @Path("propertyId") String propertyId,
                                                  @Query("sendCreditLimit") boolean sendCreditLimit, @Query("from") int from, @Query("size") int size);

    @GET("chains/{chainId}/properties/{propertyId}/services")
    Call<GetServiceListResponse> getServiceList(@Path("chainId") String chainId, @Path("propertyId") String propertyId,
                                                @Query("from") int from, @Query("size") int size);

    @POST("chains/{chainId}/properties/{propertyId}/folios/{folioId}/postings")
    Call<JsonObject> addPosting(@Path("chainId") String chainId, @Path("propertyId") String propertyId, @Path("folioId") String folioId,
                                @Body RequestBody posting);
}
