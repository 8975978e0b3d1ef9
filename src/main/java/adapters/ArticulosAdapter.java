package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.model.Article;
import selection.ArticuloSelectionCallback;

import java.util.List;

/** A button per article; the list is kept by reference, so notifyDataSetChanged shows its edits. */
public class ArticulosAdapter extends BaseAdapter {
    private final Context context;
    private final List<Article> articulos;
    private final ArticuloSelectionCallback listener;

    public ArticulosAdapter(Context context, List<Article> articulos, ArticuloSelectionCallback listener) {
        this.context = context;
        this.articulos = articulos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return articulos.size();
    }

    @Override
    public Article getItem(int position) {
        return articulos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Button button = view instanceof Button ? (Button) view : new Button(context);
        final Article articulo = getItem(position);
        button.setText(articulo.getDescription());
        button.setOnClickListener(v -> {
            if (listener != null) listener.onArticuloSelected(articulo);
        });
        return button;
    }
}
