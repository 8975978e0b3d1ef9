/*
 * Values for cardNumberHashDomain. Gson writes each constant as its lowercase SerializedName
 * string.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public enum CardNumberHashDomain {
    @SerializedName("branch") BRANCH,
    @SerializedName("company") COMPANY,
    @SerializedName("sha") SHA,
}
