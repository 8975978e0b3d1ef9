package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.log.ErrorLog;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Combination groups (art_grupos_combinacion): a tap opens one in grupo_combinacion, NUEVO opens
 * a new one (id 0, which grupo_combinacion creates).
 */
public class grupos_combinacion extends Activity {
    /** [0] ID, [1] nombre. */
    String[][] grupos = new String[0][2];
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fgrupos_combinacion);
        list = (ListView) findViewById(R.id.list_cuenta);
        list.setAdapter(new ReportRowsAdapter(this, 1) {
            @Override String[][] rows() { return grupos; }
            @Override int filled() { return grupos.length; }
        });
        list.setOnItemClickListener(new GrupoItemClickListener(this));
        ((Button) findViewById(R.id.Button_salir)).setOnClickListener(new GruposCloseListener(this));
        ((Button) findViewById(R.id.Button_nuevo)).setOnClickListener(v -> startActivityForResult(new Intent(this, grupo_combinacion.class).putExtra("id_grupo_combinacion", "0"), 0));
        loadGroups();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadGroups();
    }

    final void loadGroups() {
        List<String[]> rows = new ArrayList<>();
        try (ResultSet rs = DatabaseHelper.prepare("SELECT ID, NOMBRE FROM art_grupos_combinacion ORDER BY NOMBRE").executeQuery()) {
            while (rs.next()) {
                rows.add(new String[]{rs.getString(1), PrinterHelper.nullToEmpty(rs.getString(2))});
            }
        } catch (SQLException e) {
            ErrorLog.e("grupos_combinacion", e);
        }
        grupos = rows.toArray(new String[0][]);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }
}
