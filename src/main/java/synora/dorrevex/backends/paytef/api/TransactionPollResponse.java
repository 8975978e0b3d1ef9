/*
 * Maps the transaction/poll reply, which can hold three blocks. info gives the running state as
 * status texts, amount, operation type and tcod. confirmation extends Info, so it repeats those
 * fields and adds card details. result holds the final TransactionResult. Each block stays null
 * when the reply leaves it out.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionPollResponse extends Response {

    @SerializedName("info")
    public Info info;

    @SerializedName("confirmation")
    public Confirmation confirmation;

    @SerializedName("result")
    public TransactionResult result;

    @NoProguard
    public static class Info {
        @SerializedName("transactionStatus") public String transactionStatus;
        @SerializedName("cardStatus") public String cardStatus;
        /**
         * A primitive long, so an absent key reads as 0. That is the same type used for the amount
         * in TransactionStartRequest and TransactionResult.
         */
        @SerializedName("requestedAmount") public long requestedAmount;
        @SerializedName("opType") public OpType opType;
        @SerializedName("tcod") public String tcod;
        /**
         * Boxed, so null means the server did not report confirmation, while false means it
         * reported none.
         */
        @SerializedName("transactionConfirmed") public Boolean transactionConfirmed;
    }

    @NoProguard
    public static class Confirmation extends Info {
        @SerializedName("cardInformation") public CardInformation cardInformation;

        /**
         * Not the same class as TransactionResult.CardInformation. This one has partialCardNumber
         * and hashedCardNumber, whereas the result type has hiddenCardNumber, so values must be
         * copied field by field.
         */
        @NoProguard
        public static class CardInformation {
            @SerializedName("cardTypeCode") public String cardTypeCode;
            @SerializedName("partialCardNumber") public String partialCardNumber;
            @SerializedName("emvApplicationID") public String emvApplicationID;
            @SerializedName("emvApplicationLabel") public String emvApplicationLabel;
            @SerializedName("hashedCardNumber") public String hashedCardNumber;
            @SerializedName("isEMV") public Boolean isEmv;
            @SerializedName("isContactless") public Boolean isContactless;
            @SerializedName("isMobile") public Boolean isMobile;
            @SerializedName("bin") public String bin;
            @SerializedName("dataEntryLetter") public String dataEntryLetter;
        }
    }
}
