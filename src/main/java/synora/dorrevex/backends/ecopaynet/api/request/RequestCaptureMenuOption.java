/*
 * Describes a menu prompt with a title, a subtitle, an optional timeout, a cancel label and a list
 * of selectable items.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestCaptureMenuOption {

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("timeout")
    public Integer timeout;

    @SerializedName("button_cancel")
    public String button_cancel;

    /**
     * Each item pairs a shown title with a value, and nesting is handled inside the item type
     * itself.
     */
    @SerializedName("options")
    public List<RequestCaptureMenuOptionItem> options;
}
