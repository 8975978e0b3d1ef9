package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.log.ErrorLog;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Colours of one article (art_colores): the colours it has are listed above, the others below
 * with a check box; GUARDAR assigns the checked ones (ArticleColorSaveClickListener).
 */
public class articulos_tallas_colores extends Activity {
    String articleId;
    /** Colours not yet assigned: [0] ID, [1] NOMBRE, [2] "1" when checked. */
    String[][] colorRows = new String[0][3];
    ListView coloresList;
    TextView assignedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farticulos_tallas_colores);
        articleId = getIntent().getStringExtra("id_art");
        assignedText = (TextView) findViewById(R.id.TV_ASIGNADOS);
        coloresList = (ListView) findViewById(R.id.list_colores);
        coloresList.setAdapter(new ColorRowsAdapter(this));
        ((Button) findViewById(R.id.BT_GUARDAR)).setOnClickListener(new ArticleColorSaveClickListener(this));
        ((Button) findViewById(R.id.Button_salir)).setOnClickListener(v -> finish());
        loadColors();
    }

    /** Reads the article's colours and the rest of the colour table. */
    final void loadColors() {
        List<String[]> rows = new ArrayList<>();
        StringBuilder assigned = new StringBuilder();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT c.ID, c.NOMBRE, (SELECT COUNT(*) FROM art_colores a WHERE a.ID_ART = ? AND a.ID_COLOR = c.ID) FROM colores c ORDER BY c.NOMBRE")) {
            ps.setString(1, articleId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (rs.getInt(3) > 0) {
                        assigned.append(assigned.length() > 0 ? ", " : "").append(rs.getString(2));
                    } else {
                        rows.add(new String[]{rs.getString(1), rs.getString(2), "0"});
                    }
                }
            }
        } catch (SQLException e) {
            ErrorLog.e("articulos_tallas_colores", e);
        }
        colorRows = rows.toArray(new String[0][]);
        assignedText.setText(assigned);
        ((BaseAdapter) coloresList.getAdapter()).notifyDataSetChanged();
    }

    static class ColorRowsAdapter extends BaseAdapter {
        final articulos_tallas_colores owner;

        ColorRowsAdapter(articulos_tallas_colores owner) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            return owner.colorRows.length;
        }

        @Override
        public Object getItem(int position) {
            return owner.colorRows[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(owner);
            final String[] row = owner.colorRows[position];
            box.setOnCheckedChangeListener(null);
            box.setText(row[1]);
            box.setChecked(row[2] == "1");
            box.setOnCheckedChangeListener((b, checked) -> row[2] = checked ? "1" : "0");
            return box;
        }
    }
}
