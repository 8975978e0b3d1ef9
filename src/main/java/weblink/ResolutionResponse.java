package weblink;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import zutils.common.annotations.NoProguard;

/**
 * The result of a WebLink transaction. Wrappers stay null when WebLink leaves them out; amounts are
 * in cents and the date in milliseconds.
 */
@NoProguard
public class ResolutionResponse {
    @SerializedName("approved") public Boolean approved;
    @SerializedName("cancelled") public Boolean cancelled;
    @SerializedName("errorCode") public String errorCode;
    @SerializedName("errorMessage") public String errorMessage;
    @SerializedName("amountBase") public Long baseAmount;
    @SerializedName("amountGratuity") public Long gratuity;
    @SerializedName("pan") public String pan;
    @SerializedName("customerReceipt") public List<String> customerReceipt;
    @SerializedName("merchantReceipt") public List<String> merchantReceipt;
    @SerializedName("aid") public String applicationId;
    @SerializedName("applicationLabel") public String applicationLabel;
    @SerializedName("entryMode") public String entryType;
    @SerializedName("pinVerified") public Boolean pinVerified;
    @SerializedName("signatureRequired") public Boolean signatureRequired;
    @SerializedName("merchantId") public String merchantCode;
    @SerializedName("rrn") public String rrn;
    @SerializedName("authCode") public String authorizationCode;
    @SerializedName("dateMillis") public Long dateMillis;
}
