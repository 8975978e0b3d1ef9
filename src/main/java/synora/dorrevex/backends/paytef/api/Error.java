/*
 * The error object that any Response may carry, with a numeric code, a description and an action
 * text.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Error {
    @SerializedName("code")         public int code;
    @SerializedName("description")  public String description;
    @SerializedName("action")       public String action;
}
