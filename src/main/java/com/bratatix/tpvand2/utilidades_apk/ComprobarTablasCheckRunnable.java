package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.widget.BaseAdapter;

import app.ui.DialogUtils2;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs CHECK TABLE on every table of comprobar_tablas on a worker thread: the server's last message
 * goes to column 1 and column 0 becomes "1" when it is not OK. Then the list is redrawn.
 */
class ComprobarTablasCheckRunnable implements Runnable {
    final comprobar_tablas owner;
    final ProgressDialog progressDialog;

    ComprobarTablasCheckRunnable(comprobar_tablas owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        String[][] rows = owner.tableRows;
        for (String[] row : rows) {
            if (row[2] == null) {
                continue;
            }
            try (Statement st = DatabaseHelper.getConnection().createStatement();
                 ResultSet rs = st.executeQuery("CHECK TABLE `" + row[2] + "`")) {
                String message = "";
                while (rs.next()) {
                    message = rs.getString("Msg_text");
                }
                row[1] = message;
                row[0] = "OK".equalsIgnoreCase(message) ? "0" : "1";
            } catch (SQLException e) {
                row[1] = e.getMessage();
                row[0] = "1";
            }
        }
        owner.runOnUiThread(() -> ((BaseAdapter) owner.listView.getAdapter()).notifyDataSetChanged());
        DialogUtils2.dismiss(progressDialog);
    }
}
