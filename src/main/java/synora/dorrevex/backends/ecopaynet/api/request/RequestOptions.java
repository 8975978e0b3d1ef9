/*
 * Per-request options: language, ticket column count, and signature, refund, donation and
 * ticket-copy settings. Apart from the Integer column count, every option is a plain string, so
 * this type does not check which values are accepted.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestOptions {

    @SerializedName("language")
    public String language;

    /**
     * Nullable Integer; when left unset, no column count is sent under Gson's defaults.
     */
    @SerializedName("ticket_columns")
    public Integer ticket_columns;

    @SerializedName("signature_capture")
    public String signature_capture;

    @SerializedName("signature_capture_options")
    public String signature_capture_options;

    @SerializedName("refund_type")
    public String refund_type;

    @SerializedName("donation")
    public String donation;

    @SerializedName("copy_of_ticket")
    public String copy_of_ticket;
}
