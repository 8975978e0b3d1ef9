package weblink;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

/**
 * A SALE, REFUND or REVERSAL sent to WebLink. Amounts are in cents, the gratuity apart; a refund
 * or reversal names the original transaction by its id and RRN.
 */
@NoProguard
public class SaleRequest {
    @SerializedName("transType") public String type;
    @SerializedName("amountTrans") public long amount;
    @SerializedName("amountGratuity") public long gratuity;
    @SerializedName("language") public String language;
    @SerializedName("reference") public String reference;
    @SerializedName("originalUti") public String backendTransactionId;
    @SerializedName("originalRrn") public String backendTransactionRrn;
}
