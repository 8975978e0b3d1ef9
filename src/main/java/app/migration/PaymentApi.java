/*
 * Declares Retrofit calls for creating a payment from a JSON body and fetching one by id, with
 * paths relative to the client's base URL.
 */
package app.migration;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaymentApi {

    @Headers("Content-Type:application/json")
    @POST("payments")
    Call<com.google.gson.JsonObject> createPayment(@Body com.google.gson.JsonObject requestBody);

    @GET("payments/{id}")
    Call<com.google.gson.JsonObject> getPayment(@Path("id") String sessionId);

}
