/*
 * The outcome of a transaction, delivered in the poll reply's result and wrapped by
 * TransactionResultResponse. approved, failed and needsSignature are primitives that read as false
 * when absent, while isDCC and the card flags are boxed and stay null. Timestamp keeps the date as
 * separate numbers, and toDate builds a java.util.Date from them. Receipts and card details come
 * as nested blocks.
 */
package synora.dorrevex.backends.paytef.api;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionResult {
    @SerializedName("paytefOperationNumber") public String paytefOperationNumber;
    @SerializedName("opType") public OpType opType;
    @SerializedName("requestedAmount") public long requestedAmount;
    @SerializedName("tcod") public String tcod;
    @SerializedName("operationCommission") public String operationCommission;
    @SerializedName("resultText") public String resultText;
    /**
     * Two separate flags. When both keys are missing both read false, so absence looks like
     * neither approved nor failed.
     */
    @SerializedName("approved") public boolean approved;
    @SerializedName("failed") public boolean failed;
    @SerializedName("needsSignature") public boolean needsSignature;
    /**
     * Null when the reply has no timestamp object, in which case toDate cannot be reached through
     * it.
     */
    @SerializedName("timestamp") public Timestamp timestamp;
    @SerializedName("sessionDate") public String sessionDate;
    @SerializedName("authorisationMode") public String authorisationMode;
    @SerializedName("verificationMode") public String verificationMode;
    /**
     * Boxed, unlike the three flags above it, so a missing key gives null.
     */
    @SerializedName("isDCC") public Boolean isDCC;
    @SerializedName("authorisationCode") public String authorisationCode;
    @SerializedName("commerceCode") public String commerceCode;
    @SerializedName("commerceCSB") public String commerceCsb;
    @SerializedName("commerceText") public String commerceText;
    @SerializedName("processorTextValue") public String processorTextValue;
    @SerializedName("receiptText") public String receiptText;
    @SerializedName("signatureData") public String signatureData;
    @SerializedName("signatureType") public String signatureType;
    @SerializedName("dccText") public String dccText;
    @SerializedName("emvARC") public String emvArc;
    @SerializedName("receipts") public Receipts receipts;
    @SerializedName("cardInformation") public CardInformation cardInformation;

    @NoProguard
    public static class Timestamp {
        @SerializedName("year") public int year;
        @SerializedName("month") public int month;
        @SerializedName("day") public int day;
        @SerializedName("hour") public int hour;
        @SerializedName("minute") public int minute;
        @SerializedName("second") public int second;
        @SerializedName("millisecond") public int millisecond;

        /**
         * Uses the deprecated Date constructor, which counts year from 1900 and month from 0 and
         * reads the fields in the JVM default time zone, and then adds millisecond to the epoch
         * time. Out-of-range parts are normalized leniently, so month 0 from a missing key becomes
         * December of the year before.
         */
        public Date toDate() {
            return new Date(new Date(year - 1900, month - 1, day, hour, minute, second).getTime() + millisecond);
        }
    }

    @NoProguard
    public static class Receipts {
        @SerializedName("contentType") public String contentType;
        @SerializedName("clientReceipt") public String clientReceipt;
        @SerializedName("merchantReceipt") public String merchantReceipt;
    }

    @NoProguard
    public static class CardInformation {
        @SerializedName("cardTypeCode") public String cardTypeCode;
        @SerializedName("hiddenCardNumber") public String hiddenCardNumber;
        @SerializedName("emvApplicationID") public String emvApplicationID;
        @SerializedName("emvApplicationLabel") public String emvApplicationLabel;
        @SerializedName("isEMV") public Boolean isEmv;
        @SerializedName("isContactless") public Boolean isContactless;
        @SerializedName("isMobile") public Boolean isMobile;
        @SerializedName("bin") public String bin;
        @SerializedName("dataEntryLetter") public String dataEntryLetter;
    }
}
