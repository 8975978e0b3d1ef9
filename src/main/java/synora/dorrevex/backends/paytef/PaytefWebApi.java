/*
 * Declares the Retrofit interface for the pinpad HTTP service. Each method posts a JSON body built
 * from a Request subclass to a relative path and returns a Retrofit Call, which does nothing until
 * the caller executes or enqueues it. Reads and transactions are split into a start endpoint and a
 * poll endpoint, so one operation takes several calls. Every reply type except the
 * transaction/result body extends Response, so version and error can be checked the same way for
 * each.
 */
package synora.dorrevex.backends.paytef;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

import synora.dorrevex.backends.paytef.api.CancelResponse;
import synora.dorrevex.backends.paytef.api.HashCardNumberRequest;
import synora.dorrevex.backends.paytef.api.HashCardNumberResponse;
import synora.dorrevex.backends.paytef.api.PinpadStatusResponse;
import synora.dorrevex.backends.paytef.api.ReadDataPollResponse;
import synora.dorrevex.backends.paytef.api.ReadDataStartRequest;
import synora.dorrevex.backends.paytef.api.ReadDataStartResponse;
import synora.dorrevex.backends.paytef.api.Request;
import synora.dorrevex.backends.paytef.api.Response;
import synora.dorrevex.backends.paytef.api.TransactionConfirmRequest;
import synora.dorrevex.backends.paytef.api.TransactionConfirmResponse;
import synora.dorrevex.backends.paytef.api.TransactionPollRequest;
import synora.dorrevex.backends.paytef.api.TransactionPollResponse;
import synora.dorrevex.backends.paytef.api.TransactionResultRequest;
import synora.dorrevex.backends.paytef.api.TransactionStartRequest;
import synora.dorrevex.backends.paytef.api.TransactionStartResponse;

import zutils.common.annotations.NoProguard;

@NoProguard
public interface PaytefWebApi {
    /**
     * cancel, pinpadRestart and pinpadStatus take a plain Request. Its only instance field is
     * pinpad, so their bodies carry just the pinpad selector.
     */
    @POST("pinpad/cancel")              Call<CancelResponse> cancel(@Body Request request);
    @POST("pinpad/hashCardNumber")      Call<HashCardNumberResponse> hashCardNumber(@Body HashCardNumberRequest request);
    @POST("pinpad/restart")             Call<Response> pinpadRestart(@Body Request request);
    @POST("pinpad/status")              Call<PinpadStatusResponse> pinpadStatus(@Body Request request);
    /**
     * Polling a read sends only the pinpad field. The reply gives its status and, once it is done,
     * what was read.
     */
    @POST("readData/poll")              Call<ReadDataPollResponse> readDataPoll(@Body Request request);
    @POST("readData/start")             Call<ReadDataStartResponse> readDataStart(@Body ReadDataStartRequest request);
    @POST("transaction/confirm")        Call<TransactionConfirmResponse> transactionConfirm(@Body TransactionConfirmRequest request);
    @POST("transaction/poll")           Call<TransactionPollResponse> transactionPoll(@Body TransactionPollRequest request);
    /**
     * Unlike the other calls, this returns the raw ResponseBody, so Gson does not map it. The
     * caller must read and close the body, and can parse it into TransactionResultResponse.
     */
    @POST("transaction/result")         Call<ResponseBody> transactionResult(@Body TransactionResultRequest request);
    @POST("transaction/start")          Call<TransactionStartResponse> transactionStart(@Body TransactionStartRequest request);
}
