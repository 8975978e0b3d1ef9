package listener;

import app.model.Table;

/**
 * Told which table was tapped on the MesasMapView.
 */
public interface MesasMapClickListener {
    void onTableClick(Table table);
}
