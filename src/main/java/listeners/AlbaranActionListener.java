package listeners;

import app.model.Factura;

/** Hears a tap on an open delivery note. */
public interface AlbaranActionListener {
    void onAlbaranClick(Factura albaran);
}
