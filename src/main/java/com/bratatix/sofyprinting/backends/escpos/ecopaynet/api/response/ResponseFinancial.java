package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * Every value is a String, amounts and balances included, so no number parsing, rounding or date
 * handling happens here.
 */
@NoProguard
public class ResponseFinancial {
    @c_2("amount") public String amount;
    @c_2("reference") public String reference;
    @c_2("identity_card") public String identity_card;
    /**
     * date and time arrive as two separate Strings, unlike the single datetime of
     * ResponseTransaction.
     */
    @c_2("date") public String date;
    @c_2("time") public String time;
    @c_2("authorization_code") public String authorization_code;
    @c_2("bank_name") public String bank_name;
    @c_2("bank_identity_number") public String bank_identity_number;
    @c_2("operation_number") public String operation_number;
    @c_2("account_balance") public String account_balance;
    @c_2("points_balance") public String points_balance;
    @c_2("points_consumed") public String points_consumed;
    @c_2("points_in_currency") public String points_in_currency;
    @c_2("accounting_date") public String accounting_date;
    @c_2("accounting_session") public String accounting_session;
    @c_2("bank_csb") public String bank_csb;
    @c_2("operation_type_label") public String operation_type_label;
    @c_2("card_type") public String card_type;
    @c_2("card_mark") public String card_mark;
    @c_2("emv_transaction") public String emv_transaction;
    @c_2("card_pan") public String card_pan;
    @c_2("reading_type") public String reading_type;
}
