package app.ui2;

import app.model.Puesto;
import app.model.PosTerminal;

/**
 * The target chosen in SelectTargetForParametroCopy: the whole point of sale, a puesto or a
 * machine, and its two check boxes (generalize the parameters, overwrite personalizations).
 */
public interface ParametroCopyTargetCallback {
    void onTargetSelected(boolean allPuntoVentas, Puesto puesto, PosTerminal posTerminal, boolean generalize, boolean overwritePersonalizations);
}
