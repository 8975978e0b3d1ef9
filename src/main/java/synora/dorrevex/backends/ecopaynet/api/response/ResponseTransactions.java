/*
 * Wraps a list of transactions with its count as parsed by Gson; count is a nullable Integer, and
 * nothing here checks it against the list size.
 */
package synora.dorrevex.backends.ecopaynet.api.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTransactions {
    @SerializedName("count")
    public Integer count;
    @SerializedName("transactions")
    public List<ResponseTransaction> transactions;
}
