/*
 * Forwards grid cell clicks to the pendientes screen, and enables a cell unless the first entry of
 * its column in gridValues is the string 0.
 */
package com.bratatix.tpvand2;

import app.selector.TableEditorCallback;

class PendingRowListener implements TableEditorCallback {
    final pendientes screen;

    @Override
    public void onCellClick(int row, int column) {
        screen.onGridCellClick(row, column);
    }

    @Override
    public boolean isCellEnabled(int row, int column) {
        // Only the column is used here, so all rows of a column are enabled or disabled together.
        return !screen.gridValues[column][0].equals("0");
    }

    PendingRowListener(pendientes pendientes) {
        screen = pendientes;
    }
}
