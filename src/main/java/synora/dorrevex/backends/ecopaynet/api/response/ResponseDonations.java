package synora.dorrevex.backends.ecopaynet.api.response;

import json.JsonField;

import zutils.common.annotations.NoProguard;

/**
 * Outcome of a donation operation. Result, denial code and amount are raw strings, and date and
 * time come as two separate fields.
 */
@NoProguard
public class ResponseDonations {
    @JsonField("amount")
    public String amount;
    @JsonField("authorization_code")
    public String authorization_code;
    @JsonField("bank_name")
    public String bank_name;
    @JsonField("commerce_number")
    public String commerce_number;
    @JsonField("date")
    public String date;
    @JsonField("denied_code")
    public String denied_code;
    @JsonField("denied_description")
    public String denied_description;
    @JsonField("donation_entity")
    public String donation_entity;
    @JsonField("operation_number")
    public String operation_number;
    @JsonField("result")
    public String result;
    @JsonField("time")
    public String time;
}
