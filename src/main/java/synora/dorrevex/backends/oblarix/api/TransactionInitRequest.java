/*
 * Credentials body for the init call: a user name and a password sent as plain JSON fields.
 */
package synora.dorrevex.backends.oblarix.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionInitRequest {

    @SerializedName("user")
    public String user;

    @SerializedName("password")
    public String password;

}
