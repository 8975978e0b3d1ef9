package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.log.ErrorLog;
import app.model.ConstantTable;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Duplicates the station puesto handed over in Constants.idPuestoDuplicado: the copy takes every
 * column but the ID, under the name typed here, and opens in puesto.
 */
public class dpuesto extends Activity {
    EditText nombreField;

    final void duplicate() {
        try {
            ResultSetMetaData md = DatabaseHelper.query("SELECT * FROM puestos WHERE 1=0").getMetaData();
            StringBuilder cols = new StringBuilder();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String c = md.getColumnName(i);
                if (c.equalsIgnoreCase("ID") || c.equalsIgnoreCase("ID_INC") || c.equalsIgnoreCase("NOMBRE")) continue;
                cols.append(",`").append(c).append('`');
            }
            String id;
            try (PreparedStatement ps = DatabaseHelper.getConnection().prepareStatement("INSERT INTO puestos (NOMBRE" + cols + ") SELECT ?" + cols
                    + " FROM puestos WHERE ID = ?", java.sql.Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, nombreField.getText().toString().trim());
                ps.setString(2, Constants.idPuestoDuplicado);
                ps.executeUpdate();
                ResultSet keys = ps.getGeneratedKeys();
                id = keys.next() ? keys.getString(1) : "";
            }
            if (id.isEmpty()) {
                ToastUtils.showToast("No existe el puesto " + Constants.idPuestoDuplicado);
                return;
            }
            startActivity(new Intent(this, puesto.class).putExtra("id_puesto", id));
            finish();
        } catch (Exception e) {
            ErrorLog.e("Error duplicando puesto", e);
            ToastUtils.showToast("ERROR AL DUPLICAR " + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowBackground(this);
        setContentView(R.layout.fdpuesto);
        findViewById(R.id.TextView01).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        nombreField = findViewById(R.id.ET_NOMBRE);
        findViewById(R.id.button_guardar).setOnClickListener(v -> duplicate());
        findViewById(R.id.button_cerrar).setOnClickListener(v -> finish());
    }
}
