package synora.dorrevex.backends.oblarix.api;

import q3.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionPaymentRefundResponse extends Response {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("ticket")
    public TransactionData ticket;
}
