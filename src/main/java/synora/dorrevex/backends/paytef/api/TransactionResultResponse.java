/*
 * Typed reply holding a TransactionResult in result, into which a raw transactionResult body can
 * be parsed.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionResultResponse extends Response {

    @SerializedName("result")
    public TransactionResult result;
}
