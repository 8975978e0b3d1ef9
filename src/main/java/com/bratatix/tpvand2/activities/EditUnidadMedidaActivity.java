package com.bratatix.tpvand2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import app.ui.ToastUtils;

/** Edits one unit of measure (extra "id"; 0 creates one): its name and abbreviation. */
public class EditUnidadMedidaActivity extends Activity {
    private int id;
    private EditText nombre;
    private EditText abreviacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_unidad_medida);
        nombre = (EditText) findViewById(R.id.nombre);
        abreviacion = (EditText) findViewById(R.id.abreviacion);
        id = getIntent().getIntExtra("id", 0);
        if (id != 0) {
            try (PreparedStatement ps = DatabaseHelper.prepare("SELECT NOMBRE, ABREVIACION FROM unidades_medida WHERE ID=?")) {
                ps.setInt(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        nombre.setText(rs.getString(1));
                        abreviacion.setText(rs.getString(2));
                    }
                }
            } catch (SQLException e) {
                ToastUtils.showToast("Error " + e);
            }
        }
        ((Button) findViewById(R.id.buttonGuardar)).setOnClickListener(v -> save());
        ((Button) findViewById(R.id.buttonCerrar)).setOnClickListener(v -> finish());
    }

    void save() {
        String sql = id == 0 ? "INSERT INTO unidades_medida (NOMBRE, ABREVIACION) VALUES (?,?)"
                : "UPDATE unidades_medida SET NOMBRE=?, ABREVIACION=? WHERE ID=?";
        try (PreparedStatement ps = DatabaseHelper.prepare(sql)) {
            ps.setString(1, nombre.getText().toString());
            ps.setString(2, abreviacion.getText().toString());
            if (id != 0) ps.setInt(3, id);
            ps.executeUpdate();
            setResult(RESULT_OK);
            finish();
        } catch (SQLException e) {
            ToastUtils.showToast("Error " + e);
        }
    }
}
