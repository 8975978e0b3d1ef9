package synora.dorrevex.backends.ecopaynet.api.response;

import java.util.List;

import json.JsonField;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTransactions {
    /**
     * Boxed Integer, so it can be null; check before unboxing.
     */
    @JsonField("count")
    public Integer count;
    @JsonField("transactions")
    public List<ResponseTransaction> transactions;
}
