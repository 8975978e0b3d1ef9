package app.ui2;

import app.model.PosTerminal;

/**
 * The machine chosen in a SelectMaquinaFor* dialog, with its two check boxes: do not share, and
 * delete the source machine.
 */
public interface MaquinaSelectionCallback {
    void onMaquinaSelected(PosTerminal posTerminal, boolean doNotShare, boolean deleteSource);
}
