package weblink;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import zutils.common.annotations.NoProguard;

/**
 * The REST interface of the Loomis WebLink app (POSitiveWebLink). A sale answers at once with the
 * transaction id; its result is then asked for until it is no longer 206 (in progress).
 */
@NoProguard
public interface PosApi {

    @POST("terminals/{terminalId}/transactions")
    Call<ResponseBody> sale(@Header("Authorization") String authorization, @Path("terminalId") String terminalId,
                            @Query("async") String async, @Query("printReceipt") String printReceipt, @Body RequestBody request);

    @GET("terminals/{terminalId}/transactions/{transactionId}")
    Call<ResponseBody> resolve(@Header("Authorization") String authorization, @Path("terminalId") String terminalId,
                               @Path("transactionId") String transactionId);

    @POST("pair")
    Call<ResponseBody> pair(@Query("requestId") String requestId, @Query("displayName") String displayName);
}
