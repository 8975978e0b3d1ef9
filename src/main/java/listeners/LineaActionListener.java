package listeners;

import app.model.Linea;

/** Hears a tap on a line of a delivery note, and the ticking of its check box. */
public interface LineaActionListener {
    void onLineaClick(Linea linea);

    void onLineaChecked(Linea linea, boolean checked);
}
