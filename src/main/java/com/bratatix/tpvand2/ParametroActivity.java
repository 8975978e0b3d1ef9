package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatix.loomis.R;

import app.migration.ParameterManager;
import app.model.ParamData;
import app.model.Parameter;
import app.model.Parametro;
import app.model.ParametroPorGrupo;
import app.ui.AlertDialogUtils;

/**
 * Editor of one parameter row opened from ParametrosActivity: its value and active flag. The row
 * is handed over in a static field, since the row types are not parcelable.
 */
public class ParametroActivity extends Activity {
    static ParamData editing;

    private EditText valueInput;
    private CheckBox activeCheck;

    public static void launch(Context context, Object item) {
        editing = (ParamData) item;
        context.startActivity(new Intent(context, ParametroActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fparametro);
        ((TextView) findViewById(R.id.TV_CLAVE)).setText(editing.getKey());
        ((TextView) findViewById(R.id.TV_OBSERVACIONES)).setText(editing.getObservaciones());
        valueInput = (EditText) findViewById(R.id.ET_VALOR);
        activeCheck = (CheckBox) findViewById(R.id.CHK_ACTIVO);
        valueInput.setText(editing.getValue());
        activeCheck.setChecked(editing.isActive());
        ((Button) findViewById(R.id.button_cerrar)).setOnClickListener(v -> finish());
        ((Button) findViewById(R.id.button_guardar)).setOnClickListener(v -> {
            if (save()) finish();
        });
    }

    /**
     * Writes the value and active flag to the row's own table and reloads the parameter cache.
     */
    final boolean save() {
        String value = valueInput.getText().toString();
        boolean active = activeCheck.isChecked();
        try {
            if (editing instanceof Parametro) {
                ((Parametro) editing).setValor(value);
                ((Parametro) editing).setActivo(active);
                ((Parametro) editing).save();
            } else if (editing instanceof Parameter) {
                ((Parameter) editing).setValue(value);
                ((Parameter) editing).setActive(active);
                ((Parameter) editing).save();
            } else if (editing instanceof ParametroPorGrupo) {
                ((ParametroPorGrupo) editing).setValor(value);
                ((ParametroPorGrupo) editing).setActivo(active);
                ((ParametroPorGrupo) editing).save();
            }
            ParameterManager.reload();
            return true;
        } catch (Exception e) {
            PrinterHelper.logException("PARAMETRO", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
            return false;
        }
    }
}
