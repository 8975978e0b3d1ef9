package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.log.ErrorLog;
import app.ui.AlertDialogUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The button groups of a station (grupos_parametros of type ASPECTO): the current buttons are
 * saved into the chosen group, or the group's buttons replace them.
 */
class GrupoBotones extends Dialog {
    final Activity owner;
    final Database conn;
    final List<Integer> ids = new ArrayList<>();
    Spinner grupoSpinner;

    GrupoBotones(Activity owner, Database conn) {
        super(owner);
        this.owner = owner;
        this.conn = conn;
    }

    final int selectedId() {
        int i = grupoSpinner.getSelectedItemPosition();
        return i < 0 ? 0 : ids.get(i);
    }

    final void run(boolean save) {
        if (selectedId() == 0) return;
        try {
            if (save) ScreenMetrics.copyButtonsToGroup(selectedId());
            else ScreenMetrics.replaceGroupButtons(selectedId());
            AlertDialogUtils.showMessageNoContext(save ? "Botones guardados en el grupo" : "Botones cargados del grupo");
            dismiss();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error con el grupo de botones", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_grupo_botones);
        setTitle("GRUPOS DE BOTONES");
        List<String> names = new ArrayList<>();
        try {
            ResultSet rs = DatabaseHelper.query("SELECT id, nombre FROM grupos_parametros WHERE tipo = 'ASPECTO' ORDER BY nombre");
            while (rs.next()) {
                ids.add(rs.getInt(1));
                names.add(rs.getString(2));
            }
            rs.close();
        } catch (Exception e) {
            ErrorLog.e("Error cargando grupos de botones", e);
        }
        grupoSpinner = findViewById(R.id.SP_GRUPO);
        grupoSpinner.setAdapter(new ArrayAdapter<>(owner, android.R.layout.simple_spinner_dropdown_item, names));
        findViewById(R.id.BT_GUARDAR_GRUPO).setOnClickListener(v -> run(true));
        findViewById(R.id.BT_CARGAR_GRUPO).setOnClickListener(v -> run(false));
        findViewById(R.id.button_cerrar).setOnClickListener(v -> dismiss());
    }
}
