package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.log.ErrorLog;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes (tallas): NUEVO or a tap asks for the name in a dialog and stores it; a long press
 * deletes the size.
 */
public class tallas extends Activity {
    /** [0] ID, [1] NOMBRE. */
    String[][] rows = new String[0][2];
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftallas);
        list = (ListView) findViewById(R.id.list_cuenta);
        list.setAdapter(new ReportRowsAdapter(this, 1) {
            @Override String[][] rows() { return rows; }
            @Override int filled() { return rows.length; }
        });
        list.setOnItemClickListener((parent, view, position, id) -> editSize(rows[position][0], rows[position][1]));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            deleteSize(rows[position][0]);
            loadRows();
            return true;
        });
        ((Button) findViewById(R.id.Button_salir)).setOnClickListener(new BackClickListener(this));
        ((Button) findViewById(R.id.Button_nuevo)).setOnClickListener(v -> editSize("0", ""));
        loadRows();
    }

    final void loadRows() {
        List<String[]> found = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID, NOMBRE FROM tallas ORDER BY NOMBRE");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                found.add(new String[]{rs.getString(1), PrinterHelper.nullToEmpty(rs.getString(2))});
            }
        } catch (SQLException e) {
            ErrorLog.e("tallas", e);
        }
        rows = found.toArray(new String[0][]);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    final void editSize(final String id, String nombre) {
        final EditText nameEdit = new EditText(this);
        nameEdit.setText(nombre);
        new AlertDialog.Builder(this).setTitle("TALLA").setView(nameEdit)
                .setPositiveButton("GUARDAR", (d, w) -> {
                    saveSize(id, nameEdit.getText().toString());
                    loadRows();
                })
                .setNegativeButton("CANCELAR", new TallasCancelListener(this)).show();
    }

    static void saveSize(String id, String nombre) {
        String sql = id.equals("0") ? "INSERT INTO tallas (NOMBRE) VALUES (?)" : "UPDATE tallas SET NOMBRE = ? WHERE ID = ?";
        try (PreparedStatement ps = DatabaseHelper.prepare(sql)) {
            ps.setString(1, nombre);
            if (!id.equals("0")) ps.setString(2, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            ToastUtils.showToast(e.toString());
        }
    }

    static void deleteSize(String id) {
        try (PreparedStatement ps = DatabaseHelper.prepare("DELETE FROM tallas WHERE ID = ?")) {
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            ToastUtils.showToast(e.toString());
        }
    }
}
