/*
 * Gson fills the signature capture fields as strings; length is text too, so callers parse it
 * before comparing it with content.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseSignatureCapture {
    @SerializedName("content")
    public String content;
    @SerializedName("file_name")
    public String file_name;
    @SerializedName("length")
    public String length;
    @SerializedName("type")
    public String type;
}
