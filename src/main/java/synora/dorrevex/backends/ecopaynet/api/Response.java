/*
 * Top-level reply envelope that Gson reads from JSON. Like Request it has an id and a header, but
 * it carries result sections instead of options: financial outcome, private card, EMV, NFC tag,
 * DCC, commerce, signature capture, two ticket texts, capture result, terminal configuration,
 * transactions and donations. Gson leaves each section whose key is absent as null, so readers
 * must check a section before using it. One reply can fill several sections at once.
 */
package synora.dorrevex.backends.ecopaynet.api;

import com.google.gson.annotations.SerializedName;

import synora.dorrevex.backends.ecopaynet.api.response.ResponseCaptureResult;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseCommerce;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseDcc;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseDonations;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseEmv;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseFinancial;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseHeader;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseNfcTag;
import synora.dorrevex.backends.ecopaynet.api.response.ResponsePrivateCard;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseSignatureCapture;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTerminalConfiguration;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTicketCardholder;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTicketCommerce;
import synora.dorrevex.backends.ecopaynet.api.response.ResponseTransactions;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Response {

    /**
     * Plain string; nothing here compares it with the id sent in the Request.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("header")
    public ResponseHeader header;

    @SerializedName("financial")
    public ResponseFinancial financial;

    @SerializedName("private_card")
    public ResponsePrivateCard private_card;

    @SerializedName("emv")
    public ResponseEmv emv;

    @SerializedName("nfc_tag")
    public ResponseNfcTag nfc_tag;

    @SerializedName("dcc")
    public ResponseDcc dcc;

    @SerializedName("commerce")
    public ResponseCommerce commerce;

    @SerializedName("signature_capture")
    public ResponseSignatureCapture signature_capture;

    @SerializedName("ticket_cardholder")
    public ResponseTicketCardholder ticket_cardholder;

    @SerializedName("ticket_commerce")
    public ResponseTicketCommerce ticket_commerce;

    @SerializedName("capture_result")
    public ResponseCaptureResult capture_result;

    @SerializedName("terminal_configuration")
    public ResponseTerminalConfiguration terminal_configuration;

    @SerializedName("transactions")
    public ResponseTransactions transactions;

    @SerializedName("donations")
    public ResponseDonations donations;
}
