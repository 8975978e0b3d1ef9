/*
 * Describes a signature capture prompt: box text, two text lines, an optional timeout, labels for
 * OK, cancel and an additional-data button, and the additional data string.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestSignatureCapture {

    @SerializedName("box_text")
    public String box_text;

    @SerializedName("line_1")
    public String line_1;

    @SerializedName("line_2")
    public String line_2;

    /**
     * Nullable Integer, so it can be left out rather than sent as zero.
     */
    @SerializedName("timeout")
    public Integer timeout;

    @SerializedName("button_ok")
    public String button_ok;

    @SerializedName("button_cancel")
    public String button_cancel;

    @SerializedName("button_additional_data")
    public String button_additional_data;

    @SerializedName("additional_data")
    public String additional_data;
}
