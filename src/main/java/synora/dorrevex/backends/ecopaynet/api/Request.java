/*
 * Top-level envelope for one terminal request, which Gson turns into JSON using the SerializedName
 * keys. It holds an id, a header and options, plus one section for each kind of action: financial
 * data, a confirmation prompt, a menu, signature capture, an NFC read, a transactions query or a
 * ticket print. Callers fill only the sections their operation needs. Under Gson's default
 * settings, null sections are left out of the JSON.
 */
package synora.dorrevex.backends.ecopaynet.api;

import com.google.gson.annotations.SerializedName;

import synora.dorrevex.backends.ecopaynet.api.request.RequestCaptureConfirmation;
import synora.dorrevex.backends.ecopaynet.api.request.RequestCaptureMenuOption;
import synora.dorrevex.backends.ecopaynet.api.request.RequestFinancial;
import synora.dorrevex.backends.ecopaynet.api.request.RequestHeader;
import synora.dorrevex.backends.ecopaynet.api.request.RequestNfcTagRead;
import synora.dorrevex.backends.ecopaynet.api.request.RequestOptions;
import synora.dorrevex.backends.ecopaynet.api.request.RequestPrintTicket;
import synora.dorrevex.backends.ecopaynet.api.request.RequestSignatureCapture;
import synora.dorrevex.backends.ecopaynet.api.request.RequestTransactionsRequest;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Request {

    /**
     * Plain string, so this type enforces no format or uniqueness.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("header")
    public RequestHeader header;

    @SerializedName("options")
    public RequestOptions options;

    @SerializedName("financial")
    public RequestFinancial financial;

    @SerializedName("capture_confirmation")
    public RequestCaptureConfirmation capture_confirmation;

    @SerializedName("capture_menu_option")
    public RequestCaptureMenuOption capture_menu_option;

    @SerializedName("signature_capture")
    public RequestSignatureCapture signature_capture;

    @SerializedName("nfc_tag_read")
    public RequestNfcTagRead nfc_tag_read;

    @SerializedName("transactions_request")
    public RequestTransactionsRequest transactions_request;

    @SerializedName("print_ticket")
    public RequestPrintTicket print_ticket;
}
