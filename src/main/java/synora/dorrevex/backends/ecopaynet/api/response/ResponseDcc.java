/*
 * Gson maps the currency conversion part of a reply into three strings; card_currency_amount is
 * text, so callers must parse it before doing any arithmetic.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseDcc {
    @SerializedName("card_currency_amount")
    public String card_currency_amount;
    @SerializedName("conversion_text")
    public String conversion_text;
    @SerializedName("transaction_currency")
    public String transaction_currency;
}
