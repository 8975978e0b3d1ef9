package zalvenia;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import model.Booking;
import request.BillLinesRequest;
import request.ChangeTablesRequest;
import request.LineCountRequest;
import request.StatusRequest;
import request.WalkInRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The Zalvenia bookings API. The restaurant user and its API key go in headers with every call.
 * getBookings answers an object whose "bookings" array holds {@link Booking}s; getZones answers an
 * array of zones with their tables.
 */
public interface BeldaToApi {
    @GET("zones")
    Call<JsonElement> getZones(@Header("username") String username, @Header("apikey") String apiKey, @Query("tables") int withTables);

    @GET("bookings")
    Call<JsonObject> getBookings(@Header("username") String username, @Header("apikey") String apiKey,
                                 @Query("start_date") String startDate, @Query("end_date") String endDate);

    @POST("bookings/walkin")
    Call<JsonObject> createWalkIn(@Header("username") String username, @Header("apikey") String apiKey, @Body WalkInRequest data);

    @PUT("bookings/status")
    Call<Void> updateStatus(@Header("username") String username, @Header("apikey") String apiKey, @Body StatusRequest data);

    @PUT("bookings/tables")
    Call<Void> assignTables(@Header("username") String username, @Header("apikey") String apiKey, @Body ChangeTablesRequest data);

    @PUT("bookings/lines")
    Call<Void> sendLineCount(@Header("username") String username, @Header("apikey") String apiKey, @Body LineCountRequest data);

    @PUT("bookings/bill")
    Call<Void> syncBillLines(@Header("username") String username, @Header("apikey") String apiKey, @Body BillLinesRequest data);
}
