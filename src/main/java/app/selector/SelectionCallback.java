package app.selector;

import app.model.ConfigCache;
import app.model.Table;

/**
 * Receives the config and table chosen by the user.
 */
public interface SelectionCallback {
	void onSelected(ConfigCache config, Table table
	);
}
