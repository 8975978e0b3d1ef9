package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.model.Albaran;
import selection.OperationResultListener;

import java.util.List;

/** A button per family; the list is kept by reference, so notifyDataSetChanged shows its edits. */
public class FamiliasAdapter extends BaseAdapter {
    private final Context context;
    private final List<Albaran> familias;
    private final OperationResultListener listener;

    public FamiliasAdapter(Context context, List<Albaran> familias, OperationResultListener listener) {
        this.context = context;
        this.familias = familias;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return familias.size();
    }

    @Override
    public Albaran getItem(int position) {
        return familias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Button button = view instanceof Button ? (Button) view : new Button(context);
        final Albaran familia = getItem(position);
        button.setText(familia.getName());
        button.setOnClickListener(v -> {
            if (listener != null) listener.onResult(familia);
        });
        return button;
    }
}
