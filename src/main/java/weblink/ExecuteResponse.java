package weblink;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

/**
 * WebLink's answer to a sale: the id to ask for its result with.
 */
@NoProguard
public class ExecuteResponse {
    @SerializedName("uti") public String transactionId;
}
