/*
 * Operation types shared by transaction start, poll and result messages. Gson maps each constant
 * to the camel-case string in its SerializedName, and an unlisted string reads as null.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public enum OpType {
    @SerializedName("none") NONE,
    @SerializedName("sale") SALE,
    @SerializedName("refund") REFUND,
    @SerializedName("auth") AUTH,
    @SerializedName("authClose") AUTH_CLOSE,
    @SerializedName("authCancel") AUTH_CANCEL,
    @SerializedName("test") TEST
}
