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

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * Envelope for one terminal request. Fields are public and start null, so a caller fills only the
 * blocks its operation needs. Nothing here checks that exactly one block is set, or that header is
 * present.
 */
@NoProguard
public class Request {
    /**
     * id is a plain String, and no format or uniqueness is enforced here.
     */
    @c_2("id") public String id;
    @c_2("options") public RequestOptions options;
    @c_2("header") public RequestHeader header;
    @c_2("financial") public RequestFinancial financial;
    @c_2("signature_capture") public RequestSignatureCapture signature_capture;
    @c_2("print_ticket") public RequestPrintTicket print_ticket;
    @c_2("nfc_tag_read") public RequestNfcTagRead nfc_tag_read;
    @c_2("capture_confirmation") public RequestCaptureConfirmation capture_confirmation;
    @c_2("capture_menu_option") public RequestCaptureMenuOption capture_menu_option;
    @c_2("transactions_request") public RequestTransactionsRequest transactions_request;
}
