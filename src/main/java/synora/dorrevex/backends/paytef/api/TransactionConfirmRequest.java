package synora.dorrevex.backends.paytef.api;

import q3.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class TransactionConfirmRequest extends Request {
    /**
     * Primitive, so a request where this is never set sends false.
     */
    @SerializedName("confirmTransaction") public boolean confirmTransaction;
    @SerializedName("language") public String language = getDefaultLanguage();
}
