/*
 * Screen for entering a series from three text fields. onCreate sets the layout and theme, creates
 * the shared DatabaseHelper and wires the close and add buttons. The yes button of showYesNoDialog
 * is a ConfirmSeriesListener, whose InsertSeriesTask reads these fields and inserts them into the
 * series table. showConfirmAction is a general yes/no prompt that runs a given Runnable on yes.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;

import app.migration.ThemeApplier;

public class numerosseries extends Activity {

    private Button addButton;
    private Button cerrarButton;
    EditText serieField;
    EditText anioField;
    EditText numeroField;
    /**
     * Static, so it is replaced on every onCreate and shared by all instances of this screen.
     */
    static DatabaseHelper database;

    public void showYesNoDialog(String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("SI", new ConfirmSeriesListener(this));
        builder.setNegativeButton("NO", new DeclineSeriesListener(this));
        builder.show();
    }

    /**
     * The context passed in is used only to build the dialog. The yes label and listener come from
     * this activity, and the no button has no listener, so it only closes the prompt.
     */
    public void showConfirmAction(Context context, String s, Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("AVISO");
        builder.setMessage(s);
        builder.setPositiveButton(getString(android.R.string.yes), new NumerosSeriesRunnableClickListener(this, runnable));
        builder.setNegativeButton(getString(android.R.string.no), null);
        builder.show();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fnumerosseries);
        ThemeApplier.styleActivity(this);
        database = new DatabaseHelper(this);
        serieField = (EditText)findViewById(R.id.ET_SERIE);
        anioField = (EditText)findViewById(R.id.ET_ANIO);
        numeroField = (EditText)findViewById(R.id.ET_NUMERO);
        cerrarButton = (Button)findViewById(R.id.button_cerrar);
        cerrarButton.setOnClickListener(new CloseSeriesClickListener(this));
        addButton = (Button)findViewById(R.id.BT_CAMBIAR_CL);
        addButton.setOnClickListener(new AddSeriesClickListener(this));
    }
}
