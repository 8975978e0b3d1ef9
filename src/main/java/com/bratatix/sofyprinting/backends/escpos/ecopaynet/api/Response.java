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

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * Envelope for one terminal reply. Every block is a nullable reference with no default, so readers
 * must null-check each block, header included, before use. An absent block and an unset one look
 * the same.
 */
@NoProguard
public class Response {
    @c_2("id") public String id;
    /**
     * Result and error code are Strings, so no numeric or boolean check is applied to them here.
     */
    @c_2("header") public ResponseHeader header;
    @c_2("terminal_configuration") public ResponseTerminalConfiguration terminal_configuration;
    @c_2("capture_result") public ResponseCaptureResult capture_result;
    @c_2("financial") public ResponseFinancial financial;
    @c_2("private_card") public ResponsePrivateCard private_card;
    @c_2("emv") public ResponseEmv emv;
    @c_2("dcc") public ResponseDcc dcc;
    @c_2("signature_capture") public ResponseSignatureCapture signature_capture;
    @c_2("nfc_tag") public ResponseNfcTag nfc_tag;
    @c_2("ticket_cardholder") public ResponseTicketCardholder ticket_cardholder;
    @c_2("ticket_commerce") public ResponseTicketCommerce ticket_commerce;
    @c_2("commerce") public ResponseCommerce commerce;
    /**
     * transactions is its own block, apart from financial, and is read separately from it.
     */
    @c_2("transactions") public ResponseTransactions transactions;
    @c_2("donations") public ResponseDonations donations;
}
