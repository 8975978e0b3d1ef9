/*
 * After the user confirms, copies the fam_puestos rows of the station number typed in cardField
 * onto the current station, pendientes.idPuesto. The checks run first: numeric input, source rows
 * present, and a source that differs from the destination. Then the destination rows are deleted,
 * the source rows are copied through prepareRow, and a message restarts the application. Any
 * SQLException along the way is shown as an error dialog.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.SortedMap;

import app.core.UiThread;
import app.mysqlutil.MySqlDbUtils;
import app.ui.AlertDialogUtils;

class CopyFamiliasDialogListener implements DialogInterface.OnClickListener
{
    final config owner;
    
    @Override
    public void onClick(final DialogInterface d, final int id) {
        try {
            // el puesto origen va dentro del SQL, solo se aceptan numeros
            try {
                // The parse only validates the text. For example "12" passes, while "12a" or an
                // empty field throws and shows the exception text.
                Long.parseLong(this.owner.cardField.getText().toString());
            }
            catch (NumberFormatException e) {
                AlertDialogUtils.showErrorMessage(this.owner, e.toString());
                return;
            }
            final ResultSet rs = config.dbHelper.query("SELECT COUNT(*) FROM fam_puestos WHERE ID_PUESTO = " + this.owner.cardField.getText().toString());
            // COUNT(*) always yields exactly one row, so moving to the first row is enough to read
            // it.
            rs.first();
            if (rs.getInt(1) == 0) {
                AlertDialogUtils.showErrorMessage(this.owner, "No hay configuracion de familias para copiar. No se realizara ningun cambio");
                return;
            }
            // This check must come before the delete. If source and destination were the same, the
            // delete would remove the very rows about to be copied.
            if (this.owner.cardField.getText().toString().equals(pendientes.idPuesto)) {
                AlertDialogUtils.showErrorMessage(this.owner, "El puesto origen y destino es el mismo");
                return;
            }
            config.dbHelper.execute("DELETE FROM fam_puestos WHERE ID_PUESTO = " + pendientes.idPuesto);
            // Each source row passes through prepareRow before it is inserted into fam_puestos.
            MySqlDbUtils.copyQuery(Database.getConnection(), "fam_puestos", "SELECT * FROM fam_puestos WHERE ID_PUESTO = " + this.owner.cardField.getText().toString(), map -> prepareRow(map));
            // The restart runs when the message is dismissed, so the new family setup is loaded
            // fresh.
            AlertDialogUtils.showMessage(this.owner, "Se reiniciará la aplicación para aplicar los cambios", () -> restartApp());
        }
        catch (SQLException e) {
            AlertDialogUtils.showErrorMessage(this.owner, e.toString());
        }
    }
    
    private static void restartApp() {
        UiThread.restartApplication();
    }
    
    // quita las columnas de sincronizacion y el id, y asigna el puesto actual
    private static SortedMap prepareRow(final SortedMap map) {
        // Iterates over a copy of the keys, because removing entries from the map while iterating
        // its own key set would throw ConcurrentModificationException.
        for (final String field : new ArrayList<String>(map.keySet())) {
            if (field.startsWith("__dbsync")) {
                map.remove(field);
            }
        }
        // Dropping id keeps the copied row from reusing the source row's id. The next line then
        // points the row at the current station.
        map.remove("id");
        map.put("id_puesto", pendientes.idPuesto);
        return map;
    }
    
    CopyFamiliasDialogListener(final config owner) {
        this.owner = owner;
    }
}
