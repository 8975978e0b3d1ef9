/*
 * Retrofit interface for a transaction service under the v1/transactions path. The init call posts
 * a user and password, and payment and refund share one body type holding order id, amount,
 * description and transaction id. The GET calls for the last transaction, printing it and
 * cancelling take no arguments, so nothing in the request says which transaction they act on.
 */
package synora.dorrevex.backends.oblarix;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import synora.dorrevex.backends.oblarix.api.Response;
import synora.dorrevex.backends.oblarix.api.TransactionInitRequest;
import synora.dorrevex.backends.oblarix.api.TransactionPaymentRefundRequest;

import zutils.common.annotations.NoProguard;

@NoProguard
public interface OblarixApi {
    @POST("v1/transactions/init")
    Call<Response> transactionInit(@Body TransactionInitRequest data);

    /**
     * Payment and refund return a raw ResponseBody rather than a parsed Response, so callers
     * decode the body themselves.
     */
    @POST("v1/transactions/payment")
    Call<ResponseBody> transactionPayment(@Body TransactionPaymentRefundRequest data);

    @POST("v1/transactions/refund")
    Call<ResponseBody> transactionRefund(@Body TransactionPaymentRefundRequest data);

    @GET("v1/transactions/last")
    Call<Response> transactionGetLast();

    @GET("v1/transactions/last/print")
    Call<Response> transactionPrintLast();

    @GET("v1/transactions/cancel")
    Call<Response> transactionCancel();
}
