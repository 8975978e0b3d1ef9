package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.log.ErrorLog;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fractions (ct011997), the portions an article can be sold in. A long press opens one in
 * fraccion, NUEVO opens an empty one.
 */
public class fracciones extends Activity {
    /** [0] "0", [1] REFERENCIA, [2] ID, [3] DESCRIPCIO. */
    static String[][] rows = new String[0][4];
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffracciones);
        list = (ListView) findViewById(R.id.list_cuenta);
        list.setAdapter(new ReportRowsAdapter(this, 3) {
            @Override String[][] rows() { return rows; }
            @Override int filled() { return rows.length; }
        });
        list.setOnItemLongClickListener(new FractionLongClickListener(this));
        ((Button) findViewById(R.id.Button_salir)).setOnClickListener(v -> finish());
        ((Button) findViewById(R.id.Button_nuevo)).setOnClickListener(v -> startActivityForResult(new Intent(this, fraccion.class).putExtra("id_cliente", "0"), 0));
        loadRows();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadRows();
    }

    final void loadRows() {
        List<String[]> found = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT ID, DESCRIPCIO, REFERENCIA FROM ct011997 ORDER BY DESCRIPCIO");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                found.add(new String[]{"0", PrinterHelper.nullToEmpty(rs.getString(3)), rs.getString(1), PrinterHelper.nullToEmpty(rs.getString(2))});
            }
        } catch (SQLException e) {
            ErrorLog.e("fracciones", e);
        }
        rows = found.toArray(new String[0][]);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }
}
