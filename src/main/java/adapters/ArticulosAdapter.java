package adapters;

import android.content.Context;

import app.model.Article;
import selection.ArticuloSelectionCallback;

import java.util.List;

/** A button per article. */
public class ArticulosAdapter extends ButtonGridAdapter<Article> {
    private final ArticuloSelectionCallback listener;

    public ArticulosAdapter(Context context, List<Article> articulos, ArticuloSelectionCallback listener) {
        super(context, articulos);
        this.listener = listener;
    }

    @Override
    String label(Article articulo) {
        return articulo.getDescription();
    }

    @Override
    long idOf(Article articulo) {
        return articulo.getId();
    }

    @Override
    void picked(Article articulo) {
        if (listener != null) listener.onArticuloSelected(articulo);
    }
}
