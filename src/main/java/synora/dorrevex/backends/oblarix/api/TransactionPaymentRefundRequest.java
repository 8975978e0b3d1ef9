/*
 * Body shared by the payment and refund calls.
 */
package synora.dorrevex.backends.oblarix.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionPaymentRefundRequest {
    @SerializedName("orderId")
    public String orderId;

    /**
     * A primitive double, so Gson always writes it, as 0.0 when unset, while the string fields may
     * be null.
     */
    @SerializedName("amount")
    public double amount;

    @SerializedName("description")
    public String description;

    @SerializedName("transactionId")
    public String transactionId;
}
