/*
 * Reads a parameter as an int: getValor is parsed first, then getTextoInicial when that gives
 * null, and 0 when both give null.
 */
package app.billing;

import app.util.ParseUtils2;

public final class ParametroHelper {
    public static int parseValorEntero(final Parametro parametro) {
        Integer result = ParseUtils2.parseIntOrNull(parametro.getValor());
        if (result == null) {
            result = ParseUtils2.parseIntOrNull(parametro.getTextoInicial());
        }
        if (result == null) {
            result = 0;
        }
        return result;
    }
}
