package selection;

import app.model.Article;

/** Hears the article picked in an article grid. */
public interface ArticuloSelectionCallback {
    void onArticuloSelected(Article articulo);
}
