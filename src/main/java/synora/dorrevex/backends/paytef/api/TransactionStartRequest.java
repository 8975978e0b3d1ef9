/*
 * Body for transaction/start. It names the operation, amount, references and options, plus
 * optional nested blocks for card entry, mobile charge and a previous operation. With Gson's
 * default settings, nested objects left null are omitted, while primitive fields are always sent.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionStartRequest extends Request {
    @SerializedName("opType") public OpType opType;
    @SerializedName("transactionReference") public String transactionReference;
    @SerializedName("tcod") public String tcod;
    /**
     * Primitive, so it is sent as false unless set.
     */
    @SerializedName("createReceipt") public boolean createReceipt;
    /**
     * A primitive long sent as 0 when unset. Poll and result replies report the amount with the
     * same type.
     */
    @SerializedName("requestedAmount") public long requestedAmount;
    /**
     * The enum form here contrasts with the String form in ReadDataStartRequest, and the two emit
     * the same wire strings.
     */
    @SerializedName("cardNumberHashDomain") public CardNumberHashDomain cardNumberHashDomain;
    /**
     * Sent as false unless set. The poll reply's confirmation block and TransactionConfirmRequest
     * use the same confirmation notion.
     */
    @SerializedName("requireConfirmation") public boolean requireConfirmation;
    @SerializedName("deferredPaymentCode") public String deferredPaymentCode;
    /**
     * The next three blocks are null by default, so each appears in the body only when the caller
     * creates it.
     */
    @SerializedName("cardDetails") public CardDetails cardDetails;
    @SerializedName("chargeMobile") public ChargeMobile chargeMobile;
    @SerializedName("operationDetails") public OperationDetails operationDetails;
    @SerializedName("language") public String language = getDefaultLanguage();

    @NoProguard
    public static class CardDetails {
        @SerializedName("cardNumber") public String cardNumber;
        @SerializedName("cardExpiry") public String cardExpiry;
    }

    @NoProguard
    public static class ChargeMobile {
        @SerializedName("operatorCode") public String operatorCode;
        @SerializedName("phoneNumber") public String phoneNumber;
    }

    @NoProguard
    public static class OperationDetails {
        @SerializedName("previousOperationNumber") public String previousOperationNumber;
    }
}
