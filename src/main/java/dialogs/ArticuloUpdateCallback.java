package dialogs;

import app.model.UnidadMedida;
import app.model.Article;

/** Hears the quantity of an article chosen in a unit of measure (its factor already applied). */
public interface ArticuloUpdateCallback {
    void onUpdate(Article articulo, UnidadMedida unidad, double cantidad, double cantidadConvertida);
}
