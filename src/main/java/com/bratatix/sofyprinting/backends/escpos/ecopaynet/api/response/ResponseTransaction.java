package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTransaction {
    @c_2("bank_name") public String bank_name;
    @c_2("commerce_name") public String commerce_name;
    @c_2("authorization_code") public String authorization_code;
    @c_2("type") public String type;
    /**
     * This key string is camelCase, unlike reading_type in ResponseFinancial and
     * ResponsePrivateCard.
     */
    @c_2("readingType") public String readingType;
    @c_2("operation_number") public String operation_number;
    @c_2("reference") public String reference;
    @c_2("card_pan") public String card_pan;
    @c_2("amount") public String amount;
    @c_2("currency_code") public String currency_code;
    @c_2("currency_label") public String currency_label;
    /**
     * currency_decimals is a String, and amount is not scaled by it here.
     */
    @c_2("currency_decimals") public String currency_decimals;
    /**
     * One datetime String, unlike the separate date and time of ResponseFinancial.
     */
    @c_2("datetime") public String datetime;
    @c_2("transaction_number") public String transaction_number;
    @c_2("serial_number") public String serial_number;
    @c_2("commerce_number") public String commerce_number;
    @c_2("commerce_address") public String commerce_address;
    @c_2("card_aid") public String card_aid;
    @c_2("hash") public String hash;
    @c_2("card_aid_label") public String card_aid_label;
    @c_2("arc_code") public String arc_code;
    @c_2("card_sequence_number") public String card_sequence_number;
    @c_2("cvmr") public String cvmr;
    @c_2("denied_code") public String denied_code;
    @c_2("denied_description") public String denied_description;
}
