/*
 * Screen that creates or renames a warehouse. The id extra picks the mode: 0 starts a new
 * Warehouse, and any other value loads the existing one and shows its name. Saving writes the
 * name, sets RESULT_OK and closes; closing without saving sets RESULT_CANCELED.
 */
package com.bratatix.tpvand2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.pendientes;
import app.model.Warehouse;

public class EditAlmacenActivity extends Activity {
    @BindView(R.id.nombre)
    EditText nombre;
    @BindView(R.id.buttonGuardar)
    Button buttonGuardar;
    @BindView(R.id.buttonCerrar)
    Button buttonCerrar;

    /**
     * 0 means a new warehouse; onCreate sets it from the id extra before the layout is built.
     */
    int almacenId = 0;

    private void setupLayout() {
        AppUtils.applyWindowBackground(this);
        setContentView(R.layout.activity_edit_almacen);
        ButterKnife.bind(this);

        // Both buttons get a fixed height of ScreenMetrics.rowHeight and a font size in pixels,
        // each rounded to whole pixels.
        buttonGuardar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
        buttonGuardar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

        buttonCerrar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
        buttonCerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
    }

    @OnClick(R.id.buttonCerrar)
    void cerrar() {
        // The cancel result lets the caller tell a close from a save.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.buttonGuardar)
    void guardar() {
        try {
            // A new warehouse takes its sale point from pendingSalePointId, which must parse as an
            // int. Any exception is logged and shown to the user, and the activity stays open
            // without setting a result.
            Warehouse almacen = (almacenId == 0) ? new Warehouse() : Warehouse.requireById(almacenId);

            if (almacenId == 0) {
                almacen.setSalePointId(Integer.parseInt(pendientes.pendingSalePointId));
            }

            almacen.setName(nombre.getText().toString());

            almacen.save();

            // The result is set only after save returns, so a failed save leaves the caller
            // without RESULT_OK.
            setResult(Activity.RESULT_OK);

            finish();
        } catch (Exception e) {
            Log.d("eals434", e.getClass().getName() + ": " + e.getMessage());
            Toast.makeText(this, e.getClass().getSimpleName() + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        almacenId = getIntent().getIntExtra("id", 0);

        setupLayout();

        // A failed load is only logged: the name field stays empty and the screen stays usable,
        // and saving then calls requireById again.
        try {
            if (almacenId != 0) {
                Warehouse almacen = Warehouse.requireById(almacenId);
                nombre.setText(almacen.getName());
            }
        } catch (Exception e) {
            Log.d("eall734", e.getClass().getName() + ": " + e.getMessage());
        }
    }
}
