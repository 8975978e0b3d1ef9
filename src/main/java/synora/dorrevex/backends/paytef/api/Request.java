/*
 * Base of every request body. It sends the pinpad field and offers getDefaultLanguage, which
 * subclasses call in field initializers to fill their language field.
 */
package synora.dorrevex.backends.paytef.api;

import java.util.Locale;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class Request {
    /**
     * "*" is the default sent unless the caller assigns a specific pinpad.
     */
    @SerializedName("pinpad") public String pinpad = "*";

    /**
     * Prefix and language-code pairs. The field is static, so Gson never serializes it.
     */
    private static final String[][] LOCALE_TO_PAYTEF_LANGUAGE_MAPPING = {
            {"en_", "en"},
            {"es_", "es"},
            {"fr_", "fr"},
            {"de_", "de"},
            {"ca_", "ct"},
            {"eu_", "eu"},
            {"gl_", "ga"},
            {"pt_", "pt"},
            {"it_", "it"}
    };

    /**
     * Tests Locale.getDefault().toString() against each prefix in table order. "ca_ES" yields
     * "ct", while a bare "ca" without an underscore, or any unlisted language, falls back to "en".
     */
    public static String getDefaultLanguage() {
        String language = null;
        for (String[] mapping : LOCALE_TO_PAYTEF_LANGUAGE_MAPPING) {
            if (Locale.getDefault().toString().startsWith(mapping[0])) {
                language = mapping[1];
                break;
            }
        }
        return language != null ? language : "en";
    }
}
