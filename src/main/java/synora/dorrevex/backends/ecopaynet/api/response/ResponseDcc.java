package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Currency conversion data; the card-currency amount arrives as text, not a number.
 */
@NoProguard
public class ResponseDcc {
    @JsonField("card_currency_amount")
    public String card_currency_amount;
    @JsonField("conversion_text")
    public String conversion_text;
    @JsonField("transaction_currency")
    public String transaction_currency;
}
