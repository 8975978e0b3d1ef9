/*
 * Callback that receives a PosTerminal after a card read, together with the boolean z.
 */
package app.ui2;

import app.model.PosTerminal;

public interface CardCallback {
    void onCardRead(PosTerminal posTerminal, boolean z);
}
