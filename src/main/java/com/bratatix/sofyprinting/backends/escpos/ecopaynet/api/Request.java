/*
 * Top-level request document for Gson. Each public field binds to the JSON key in its
 * @SerializedName, so a Java field can be renamed but its key string must stay as it is. Each
 * field holds one nested section object from the request package. A caller fills the sections it
 * needs and leaves the rest null.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api;

import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestCaptureConfirmation;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestCaptureMenuOption;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestFinancial;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestHeader;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestNfcTagRead;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestOptions;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestPrintTicket;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestSignatureCapture;
import com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request.RequestTransactionsRequest;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Request {
    /**
     * Free-text identifier that nothing in this class assigns or checks. Response reads a field
     * under the same "id" key.
     */
    @SerializedName("id") public String id;
    @SerializedName("options") public RequestOptions options;
    @SerializedName("header") public RequestHeader header;
    /**
     * The sections from here down are independent of each other. With Gson's default settings,
     * which skip null fields, a null section produces no key in the output.
     */
    @SerializedName("financial") public RequestFinancial financial;
    @SerializedName("signature_capture") public RequestSignatureCapture signature_capture;
    @SerializedName("print_ticket") public RequestPrintTicket print_ticket;
    @SerializedName("nfc_tag_read") public RequestNfcTagRead nfc_tag_read;
    @SerializedName("capture_confirmation") public RequestCaptureConfirmation capture_confirmation;
    @SerializedName("capture_menu_option") public RequestCaptureMenuOption capture_menu_option;
    @SerializedName("transactions_request") public RequestTransactionsRequest transactions_request;
}
