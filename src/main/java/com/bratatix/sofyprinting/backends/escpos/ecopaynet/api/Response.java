/*
 * Top-level response document that Gson fills from JSON. Each field binds to the key in its
 * @SerializedName and receives the matching section object from the response package. A key
 * missing from the input leaves its field null, so every section, header included, can be null
 * when read.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api;

import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseCaptureResult;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseCommerce;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseDcc;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseDonations;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseEmv;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseFinancial;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseHeader;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseNfcTag;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponsePrivateCard;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseSignatureCapture;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseTerminalConfiguration;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseTicketCardholder;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseTicketCommerce;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response.ResponseTransactions;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Response {
    /**
     * Read under the same "id" key as Request.id, so a caller can compare the two to pair a
     * response with its request.
     */
    @SerializedName("id") public String id;
    /**
     * ResponseHeader carries the operation, the result, and an error code and message, all as
     * strings; none of them is parsed into a number or enum here.
     */
    @SerializedName("header") public ResponseHeader header;
    @SerializedName("terminal_configuration") public ResponseTerminalConfiguration terminal_configuration;
    /**
     * Holds a single string value. Its key and class name differ from the request-side
     * capture_confirmation and capture_menu_option sections.
     */
    @SerializedName("capture_result") public ResponseCaptureResult capture_result;
    @SerializedName("financial") public ResponseFinancial financial;
    @SerializedName("private_card") public ResponsePrivateCard private_card;
    @SerializedName("emv") public ResponseEmv emv;
    @SerializedName("dcc") public ResponseDcc dcc;
    @SerializedName("signature_capture") public ResponseSignatureCapture signature_capture;
    @SerializedName("nfc_tag") public ResponseNfcTag nfc_tag;
    @SerializedName("ticket_cardholder") public ResponseTicketCardholder ticket_cardholder;
    @SerializedName("ticket_commerce") public ResponseTicketCommerce ticket_commerce;
    @SerializedName("commerce") public ResponseCommerce commerce;
    /**
     * Wraps the list of ResponseTransaction entries together with a separate count field. Nothing
     * here checks that the count matches the list size.
     */
    @SerializedName("transactions") public ResponseTransactions transactions;
    @SerializedName("donations") public ResponseDonations donations;
}
