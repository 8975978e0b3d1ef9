/*
 * Body for transaction/confirm. confirmTransaction holds the decision as a primitive boolean, so
 * it is sent as false unless set.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionConfirmRequest extends Request {
    @SerializedName("confirmTransaction") public boolean confirmTransaction;
    @SerializedName("language") public String language = getDefaultLanguage();
}
