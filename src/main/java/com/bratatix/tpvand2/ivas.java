package com.bratatix.tpvand2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.log.ErrorLog;

/**
 * The VAT rates (ivas): a list whose rows open iva. items[i] holds code, description and id.
 */
public class ivas extends AppCompatActivity {

    static String[][] items = new String[0][3];
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivas);
        list = findViewById(R.id.ivas_list);
        list.setOnItemClickListener(new IvasItemClickListener(this));
        findViewById(R.id.ivas_salir).setOnClickListener(v -> finish());
        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        load();
    }

    void load() {
        List<String[]> rows = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        try (ResultSet rs = DatabaseHelper.prepare("SELECT CODIGO, DESCRIPCIO, ID FROM ivas ORDER BY CODIGO").executeQuery()) {
            while (rs.next()) {
                String[] row = {rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2), rs.getString(3)};
                rows.add(row);
                labels.add(row[0] + "  " + row[1]);
            }
        } catch (SQLException e) {
            ErrorLog.e("Ivas", e);
        }
        items = rows.toArray(new String[0][]);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }
}
