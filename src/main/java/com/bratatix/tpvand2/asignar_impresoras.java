package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import app.migration.ParameterManager;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

/**
 * Assigns auxiliary printers to many articles at once: the load button lists the articles of a
 * family (all when none is given) with their printers (impaux IMP and IMP2, comma separated
 * impresoras NUMERO) on the chosen station (puestos ID); the assign button writes the typed
 * printers to the checked articles on that station.
 */
public class asignar_impresoras extends Activity {

    /** One row an article: ID, DESCRIPCIO, IMP, IMP2, and "1" when checked. */
    final List<String[]> rows = new ArrayList<>();
    EditText familyEdit;
    EditText stationEdit;
    EditText printersEdit;
    EditText secondaryPrintersEdit;
    ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DatabaseHelper.customColors) {
            AppUtils.applyActivityTheme(this);
        } else {
            AppUtils.applyWindowBackground(this);
        }
        setContentView(R.layout.fasignar_impresoras);
        familyEdit = (EditText) findViewById(R.id.ET_FAMILIA);
        stationEdit = (EditText) findViewById(R.id.ET_PUESTO);
        printersEdit = (EditText) findViewById(R.id.ET_IMP);
        secondaryPrintersEdit = (EditText) findViewById(R.id.ET_IMP2);
        list = (ListView) findViewById(R.id.list_cuenta);
        list.setAdapter(new ArticleAdapter(this));

        PrinterHelper.setupPopupMenu(this, (Button) findViewById(R.id.BT_FAMILIA), familyEdit, options("SELECT NOMBRE, ID FROM fa011997 ORDER BY NOMBRE"));
        PrinterHelper.setupPopupMenu(this, (Button) findViewById(R.id.BT_PUESTO), stationEdit, options("SELECT NOMBRE, ID FROM puestos ORDER BY ID"));
        String[][] printers = options("SELECT NOMBRE_DESC, NUMERO FROM impresoras ORDER BY NUMERO");
        PrinterHelper.setupPopupMenu(this, (Button) findViewById(R.id.BT_IMP), printersEdit, printers);
        PrinterHelper.setupPopupMenu(this, (Button) findViewById(R.id.BT_IMP2), secondaryPrintersEdit, printers);
        ((Button) findViewById(R.id.BT_CARGAR)).setOnClickListener(new AsignarImpresorasLoadListener(this));
        ((Button) findViewById(R.id.BT_ASIGNAR)).setOnClickListener(v -> assign());
        ((Button) findViewById(R.id.Button_salir)).setOnClickListener(v -> finish());

        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (DatabaseHelper.customColors) {
            AppUtils.applyBackgroundAndTextColor(root, true, DatabaseHelper.customSecondaryColor, DatabaseHelper.customSecondaryTextColor);
        } else {
            AppUtils.setGroupEnabled(root, true);
        }
        try (ResultSet rs = DatabaseHelper.query("SELECT MIN(ID) FROM puestos")) {
            if (rs != null && rs.next() && rs.getString(1) != null) stationEdit.setText(rs.getString(1));
        } catch (Exception e) {
            ToastUtils.showToast("3334cdd " + e);
        }
    }

    /** Label and value pairs of a two-column query, for a popup menu. */
    private static String[][] options(String sql) {
        List<String[]> out = new ArrayList<>();
        try {
            ResultSet rs = DatabaseHelper.query(sql);
            while (rs.next()) out.add(new String[]{rs.getString(2) + " - " + rs.getString(1), rs.getString(2)});
            rs.close();
        } catch (Exception e) {
            ToastUtils.showToast("3334cdd " + e);
        }
        return out.toArray(new String[0][]);
    }

    /** Lists the articles of the family with their printers on the station. */
    final void loadData() {
        rows.clear();
        String family = familyEdit.getText().toString().trim();
        try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement(
                "SELECT a.ID, a.DESCRIPCIO, x.IMP, x.IMP2 FROM at011997 a LEFT JOIN impaux x ON x.ID_ART = a.ID AND x.PUESTO = ?"
                        + " WHERE (? = '' OR a.FAMILIA = ?) ORDER BY a.DESCRIPCIO")) {
            ps.setInt(1, PrinterHelper.parseIntOrZero(stationEdit.getText().toString()));
            ps.setString(2, family);
            ps.setString(3, family);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                rows.add(new String[]{rs.getString(1), rs.getString(2), PrinterHelper.nullToEmpty(rs.getString(3)),
                        PrinterHelper.nullToEmpty(rs.getString(4)), "0"});
            }
        } catch (Exception e) {
            ToastUtils.showToast("3334cdd " + e);
        }
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    /** Writes IMP and IMP2 for the checked articles on the station, then reloads. */
    final void assign() {
        int station = PrinterHelper.parseIntOrZero(stationEdit.getText().toString());
        try (PreparedStatement delete = DatabaseHelper.getConnection().prepareStatement("DELETE FROM impaux WHERE ID_ART = ? AND PUESTO = ?");
             PreparedStatement insert = DatabaseHelper.getConnection().prepareStatement(
                     "INSERT INTO impaux (PUNTOVENTA, ID_ART, PUESTO, IMP, IMP2) VALUES (?, ?, ?, ?, ?)")) {
            for (String[] row : rows) {
                if (!"1".equals(row[4])) continue;
                int article = Integer.parseInt(row[0]);
                delete.setInt(1, article);
                delete.setInt(2, station);
                delete.executeUpdate();
                insert.setInt(1, ParameterManager.getPuntoVentaId());
                insert.setInt(2, article);
                insert.setInt(3, station);
                insert.setString(4, printersEdit.getText().toString().trim());
                insert.setString(5, secondaryPrintersEdit.getText().toString().trim());
                insert.executeUpdate();
            }
        } catch (Exception e) {
            ToastUtils.showToast("3336cdd " + e);
        }
        loadData();
    }

    /** Rows of the article list: a check box and "name  [IMP / IMP2]". */
    static class ArticleAdapter extends BaseAdapter {
        final asignar_impresoras owner;

        ArticleAdapter(asignar_impresoras owner) { this.owner = owner; }

        @Override public int getCount() { return owner.rows.size(); }

        @Override public Object getItem(int position) { return owner.rows.get(position); }

        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.filas_codescapes, parent, false);
            final String[] data = owner.rows.get(position);
            CheckBox check = (CheckBox) row.findViewById(R.id.CB_SELECCION);
            check.setOnCheckedChangeListener(null);
            check.setChecked("1".equals(data[4]));
            check.setOnCheckedChangeListener((b, checked) -> data[4] = checked ? "1" : "0");
            ((TextView) row.findViewById(R.id.TV_NOMBRE)).setText(data[1] + "  [" + data[2] + " / " + data[3] + "]");
            return row;
        }
    }
}
