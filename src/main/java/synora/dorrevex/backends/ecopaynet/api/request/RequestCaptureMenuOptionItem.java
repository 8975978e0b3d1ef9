/*
 * One menu entry that pairs a shown title with a value string. Its nested_options list holds more
 * entries of this same class, so entries form a tree.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestCaptureMenuOptionItem {

    @SerializedName("title")
    public String title;

    @SerializedName("value")
    public String value;

    /**
     * Gson follows this self-reference to whatever depth the data has; a null or empty list gives
     * the entry no children.
     */
    @SerializedName("nested_options")
    public List<RequestCaptureMenuOptionItem> nested_options;
}
