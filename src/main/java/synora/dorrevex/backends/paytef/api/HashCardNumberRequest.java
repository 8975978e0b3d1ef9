/*
 * Body for pinpad/hashCardNumber. It carries the card number, its hash domain and tcod, and
 * language is set at construction from the JVM default locale.
 */
package synora.dorrevex.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class HashCardNumberRequest extends Request {
    @SerializedName("cardNumber")           public String cardNumber;
    @SerializedName("cardNumberHashDomain") public CardNumberHashDomain cardNumberHashDomain;
    @SerializedName("tcod")                 public String tcod;
    @SerializedName("language")             public String language = getDefaultLanguage();
}
