/*
 * Describes a confirmation prompt with a title, a subtitle, an optional timeout, labels for a
 * positive and a negative button, and a list of formatted paragraphs.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestCaptureConfirmation {

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    /**
     * Integer rather than int, so it can stay null and, under Gson's defaults, be left out instead
     * of being sent as zero.
     */
    @SerializedName("timeout")
    public Integer timeout;

    @SerializedName("button_positive")
    public String button_positive;

    @SerializedName("button_negative")
    public String button_negative;

    @SerializedName("paragraphs")
    public List<RequestParagraph> paragraphs;
}
