/*
 * One line of formatted text with an alignment, an optional integer size, a style and the text
 * itself.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestParagraph {

    @SerializedName("align")
    public String align;

    @SerializedName("size")
    public Integer size;

    @SerializedName("style")
    public String style;

    @SerializedName("text")
    public String text;
}
