package adapters;

import android.content.Context;

import app.model.Albaran;
import selection.OperationResultListener;

import java.util.List;

/** A button per family. */
public class FamiliasAdapter extends ButtonGridAdapter<Albaran> {
    private final OperationResultListener listener;

    public FamiliasAdapter(Context context, List<Albaran> familias, OperationResultListener listener) {
        super(context, familias);
        this.listener = listener;
    }

    @Override
    String label(Albaran familia) {
        return familia.getName();
    }

    @Override
    long idOf(Albaran familia) {
        return familia.getId();
    }

    @Override
    void picked(Albaran familia) {
        if (listener != null) listener.onResult(familia);
    }
}
