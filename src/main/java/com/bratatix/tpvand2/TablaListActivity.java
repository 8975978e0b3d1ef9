package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.log.ErrorLog;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The setting screens of opciones that list the rows of one table: each row shows ID and name,
 * a tap opens the row's editor with its ID under the extra the editor reads, NUEVO inserts a blank
 * row and opens it. The list reloads when the editor closes.
 */
public abstract class TablaListActivity extends Activity {

    /** Column 0 the ID, column 1 the name, as the query returns them. */
    final List<String[]> rows = new ArrayList<>();
    ListView list;

    /** SELECT of two columns: ID and the shown name. */
    abstract String query();

    /** The editor a row opens; null when the rows have none. */
    abstract Class<?> editor();

    /** The extra under which the editor reads the row ID. */
    String idExtra() { return "id_iva"; }

    /** INSERT of a blank row for NUEVO; null hides the button. */
    String insertSql() { return null; }

    final void refresh() {
        rows.clear();
        List<String> names = new ArrayList<>();
        try {
            ResultSet rs = DatabaseHelper.query(query());
            while (rs.next()) {
                rows.add(new String[]{rs.getString(1), rs.getString(2)});
                names.add(rs.getString(1) + " - " + AppUtils.nullToEmpty(rs.getString(2)));
            }
            rs.close();
        } catch (Exception e) {
            ErrorLog.e("Error cargando " + getTitle(), e);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    void open(String id) {
        if (editor() == null || id == null || id.isEmpty()) return;
        startActivityForResult(new Intent(this, editor()).putExtra(idExtra(), id), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowBackground(this);
        setContentView(R.layout.flistado);
        ((TextView) findViewById(R.id.TextView01)).setText(getTitle());
        findViewById(R.id.TextView01).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        list = findViewById(R.id.list_cuenta);
        list.setBackgroundColor(ConstantTable.listColor.getInteger());
        list.setOnItemClickListener((a, v, i, l) -> open(rows.get(i)[0]));
        findViewById(R.id.Button_salir).setOnClickListener(v -> finish());
        findViewById(R.id.button_nueva).setVisibility(insertSql() == null ? android.view.View.GONE : android.view.View.VISIBLE);
        findViewById(R.id.button_nueva).setOnClickListener(v -> open(DatabaseHelper.insert(insertSql())));
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) refresh();
    }
}
