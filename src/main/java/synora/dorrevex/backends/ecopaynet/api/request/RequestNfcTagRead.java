/*
 * Describes an NFC tag read prompt with an optional timeout, three text lines and a cancel button
 * label.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestNfcTagRead {

    /**
     * Integer, so leaving it null omits the key under Gson's default settings.
     */
    @SerializedName("timeout")
    public Integer timeout;

    @SerializedName("line_1")
    public String line_1;

    @SerializedName("line_2")
    public String line_2;

    @SerializedName("line_3")
    public String line_3;

    @SerializedName("button_cancel")
    public String button_cancel;
}
