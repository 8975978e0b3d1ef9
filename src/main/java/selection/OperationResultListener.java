package selection;

import app.model.Familia;

/** Hears the family picked in a families grid. */
public interface OperationResultListener {
    void onResult(Familia albaran);
}
