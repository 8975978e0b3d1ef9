package selection;

import app.model.Albaran;

/** Hears the family picked in a families grid. */
public interface OperationResultListener {
    void onResult(Albaran albaran);
}
