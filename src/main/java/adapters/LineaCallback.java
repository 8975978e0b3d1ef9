package adapters;

import app.model.SalesLine;

/** Hears a tap on an order line and the change of its check box. */
public interface LineaCallback {
    void onSelected(SalesLine linea);

    void onChecked(SalesLine linea, boolean checked);
}
