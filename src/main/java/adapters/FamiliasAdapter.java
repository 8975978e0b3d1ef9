package adapters;

import android.content.Context;

import app.model.Familia;
import selection.FamiliaSelectionCallback;

import java.util.List;

/** A button per family. */
public class FamiliasAdapter extends ButtonGridAdapter<Familia> {
    private final FamiliaSelectionCallback listener;

    public FamiliasAdapter(Context context, List<Familia> familias, FamiliaSelectionCallback listener) {
        super(context, familias);
        this.listener = listener;
    }

    @Override
    String label(Familia familia) {
        return familia.getName();
    }

    @Override
    long idOf(Familia familia) {
        return familia.getId();
    }

    @Override
    void picked(Familia familia) {
        if (listener != null) listener.onResult(familia);
    }
}
