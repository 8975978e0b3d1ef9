/*
 * Callback that gives a cancelled flag and Long amounts keyed by Integer.
 */
package app.ui2;

import java.util.Map;

public interface DenominacionesCallback {
    void onResult(boolean cancelled, Map<Integer, Long> amounts);
}
