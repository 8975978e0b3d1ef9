package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import app.log.ErrorLog;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The names of the six kitchen groups (nomgruposcocina, first row: NOMBRE1..NOMBRE6) that
 * articles and lists send their lines to.
 */
public class nomgruposcocinatpv extends Activity {
    final EditText[] nombres = new EditText[6];
    String rowId;

    final void load() {
        try {
            ResultSet rs = DatabaseHelper.query("SELECT * FROM nomgruposcocina ORDER BY ID");
            if (rs.next()) {
                rowId = rs.getString("ID");
                for (int i = 0; i < 6; i++) nombres[i].setText(rs.getString("NOMBRE" + (i + 1)));
            }
            rs.close();
        } catch (Exception e) {
            ErrorLog.e("Error cargando grupos de cocina", e);
        }
    }

    final void save() {
        if (rowId == null || rowId.isEmpty()) rowId = DatabaseHelper.insert("INSERT INTO nomgruposcocina () VALUES ()");
        try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE nomgruposcocina SET NOMBRE1=?, NOMBRE2=?, NOMBRE3=?, NOMBRE4=?, NOMBRE5=?, NOMBRE6=? WHERE ID=?")) {
            for (int i = 0; i < 6; i++) ps.setString(i + 1, nombres[i].getText().toString().trim());
            ps.setString(7, rowId);
            ps.executeUpdate();
            finish();
        } catch (Exception e) {
            ErrorLog.e("Error guardando grupos de cocina", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowBackground(this);
        setContentView(R.layout.fnomgruposcocina);
        int[] ids = {R.id.ET_NOMBRE1, R.id.ET_NOMBRE2, R.id.ET_NOMBRE3, R.id.ET_NOMBRE4, R.id.ET_NOMBRE5, R.id.ET_NOMBRE6};
        for (int i = 0; i < 6; i++) nombres[i] = findViewById(ids[i]);
        findViewById(R.id.TextView01).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        findViewById(R.id.button_guardar).setOnClickListener(v -> save());
        findViewById(R.id.Button_salir).setOnClickListener(v -> finish());
        load();
    }
}
