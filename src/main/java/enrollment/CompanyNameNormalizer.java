/*
 * Builds one uppercase name string from either the given-name parts plus surname or the full name,
 * then rewrites dotted company suffixes at its end.
 */
package enrollment;

import app.util.TextUtils2;

/**
 * Normaliza un nombre: en mayúsculas, sin comas ni espacios repetidos y con las siglas societarias sin puntos
 */
public class CompanyNameNormalizer {
    private static final String[] companySuffixes = {"SA", "SL", "SLU", "SLP", "CB", "SLL", "SAL", "SLNE", "SC"};

    public static String normalize(String fullName, String surname, String firstGiven, String secondGiven) {
        // A non-empty firstGiven selects the given names and surname, and fullName is ignored. For
        // example, fullName "acme, s.l." becomes "ACME S.L.": the comma turns into a space, and
        // the doubled space collapses.
        String result = (firstGiven.length() > 0 ? (secondGiven.length() > 0 ? firstGiven + " " + secondGiven : firstGiven) + " " + surname : fullName).trim().toUpperCase()
                .replaceAll(",", " ").replaceAll("  +", " ");
        for (String suffix : companySuffixes) {
            String dotted = "";
            for (int i = 0; i < suffix.length(); i++) {
                if (i > 0)
                    dotted += ".";
                dotted += suffix.charAt(i);
            }
            // The form with a trailing dot is tried first, so "S.L." is handled before the shorter
            // "S.L".
            result = TextUtils2.replaceSuffix(TextUtils2.replaceSuffix(result, dotted + ".", suffix), dotted, suffix);
        }
        return result;
    }
}
