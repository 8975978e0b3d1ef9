package app.selector;

import app.model.Zona;
import app.model.Table;

/**
 * Receives the zone and table chosen by the user.
 */
public interface SelectionCallback {
	void onSelected(Zona zone, Table table
	);
}
