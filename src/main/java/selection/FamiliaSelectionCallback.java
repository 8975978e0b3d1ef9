package selection;

import app.model.Familia;

/** Hears the family picked in a families grid. */
public interface FamiliaSelectionCallback {
    void onResult(Familia familia);
}
