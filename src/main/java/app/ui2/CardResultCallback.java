package app.ui2;

import app.model.PosTerminal;

/**
 * Reports a card outcome for a terminal, with separate success and cancelled flags.
 */
public interface CardResultCallback {
    void onCardResult(PosTerminal posTerminal, boolean success, boolean cancelled);
}
