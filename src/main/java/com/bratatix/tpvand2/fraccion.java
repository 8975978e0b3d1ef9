package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Edits one fraction of ct011997 (extra "id_cliente", "0" for a new one); BORRAR deletes it. */
public class fraccion extends Activity {
    String fractionId;
    EditText descripcionEdit;
    EditText referenciaEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffraccion);
        fractionId = PrinterHelper.nullOrEmptyToZero(getIntent().getStringExtra("id_cliente"));
        descripcionEdit = (EditText) findViewById(R.id.ET_DESCRIPCION);
        referenciaEdit = (EditText) findViewById(R.id.ET_REFERENCIA);
        ((Button) findViewById(R.id.BT_GUARDAR)).setOnClickListener(v -> {
            save();
            finish();
        });
        ((Button) findViewById(R.id.Button_borrar)).setOnClickListener(v -> {
            delete();
            finish();
        });
        ((Button) findViewById(R.id.Button_salir)).setOnClickListener(v -> finish());
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT DESCRIPCIO, REFERENCIA FROM ct011997 WHERE ID = ?")) {
            ps.setString(1, fractionId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    descripcionEdit.setText(rs.getString(1));
                    referenciaEdit.setText(rs.getString(2));
                }
            }
        } catch (SQLException e) {
            ToastUtils.showToast(e.toString());
        }
    }

    final void save() {
        String sql = fractionId.equals("0") ? "INSERT INTO ct011997 (DESCRIPCIO, REFERENCIA, SIEMPRE, CANT_COMB) VALUES (?, ?, 0, 1)"
                : "UPDATE ct011997 SET DESCRIPCIO = ?, REFERENCIA = ? WHERE ID = ?";
        try (PreparedStatement ps = DatabaseHelper.prepare(sql)) {
            ps.setString(1, descripcionEdit.getText().toString());
            ps.setString(2, referenciaEdit.getText().toString());
            if (!fractionId.equals("0")) ps.setString(3, fractionId);
            ps.executeUpdate();
        } catch (SQLException e) {
            ToastUtils.showToast(e.toString());
        }
    }

    final void delete() {
        try (PreparedStatement ps = DatabaseHelper.prepare("DELETE FROM ct011997 WHERE ID = ?")) {
            ps.setString(1, fractionId);
            ps.executeUpdate();
        } catch (SQLException e) {
            ToastUtils.showToast(e.toString());
        }
    }
}
