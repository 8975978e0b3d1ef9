/*
 * A result code and message pair, both strings; TransactionPaymentRefundResponse extends it to add
 * order and ticket data.
 */
package synora.dorrevex.backends.oblarix.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Response {

    @SerializedName("resultCode")
    public String resultCode;

    @SerializedName("resultMessage")
    public String resultMessage;

}
