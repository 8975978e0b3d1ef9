package app.beldato;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The BeldaTo reservations API. Every call carries the API key in a header; every answer is a JSON
 * object with resp "1" on success, or another resp and an error text.
 */
public interface BeldaToApi {
    @GET("reservation")
    Call<JsonObject> getReservation(@Header("apikey") String apiKey, @Query("id_reserv") String id);

    @GET("reservations")
    Call<JsonObject> listReservations(@Header("apikey") String apiKey, @Query("restaurant") String restaurant,
                                      @Query("from") String from, @Query("to") String to, @Query("page") String page);

    @POST("reservation/cancel")
    Call<JsonObject> cancelReservation(@Header("apikey") String apiKey, @Body JsonObject body);

    @POST("reservation/update")
    Call<JsonObject> updateReservation(@Header("apikey") String apiKey, @Body JsonObject body);

    @POST("reservation/tables")
    Call<JsonObject> updateTables(@Header("apikey") String apiKey, @Body JsonObject body);

    @POST("reservation/notify")
    Call<JsonObject> notifyReservation(@Header("apikey") String apiKey, @Body JsonObject body);

    @POST("reservation/table")
    Call<JsonObject> createTableReservation(@Header("apikey") String apiKey, @Body JsonObject body);

    @POST("ticket")
    Call<JsonObject> setTicket(@Header("apikey") String apiKey, @Body JsonObject body);
}
