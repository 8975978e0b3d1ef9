package synora.dorrevex.backends.oblarix.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

/**
 * Payment or refund reply that inherits resultCode and resultMessage from Response and adds the
 * order id plus a ticket parsed as TransactionData.
 */
@NoProguard
public class TransactionPaymentRefundResponse extends Response {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("ticket")
    public TransactionData ticket;
}
