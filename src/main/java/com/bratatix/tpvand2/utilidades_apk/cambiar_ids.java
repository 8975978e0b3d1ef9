/*
 * Activity that binds its input fields and buttons from the fcambiar_ids layout and gives each
 * button a click listener built with this activity, so those listeners can reach its
 * package-visible fields. Four show...ConfirmDialog methods build yes/no dialogs that cannot be
 * cancelled, whose SI button passes control to a listener for clientes, articulos, familias or
 * puestos. A static DatabaseHelper is created in onCreate and shared through the class. showAlert
 * gives a plain notice with an Ok button.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;

public class cambiar_ids extends Activity {
  /**
   * The input fields stay null until onCreate binds them to the layout, so no listener may read
   * them before that.
   */
  EditText nombre1Field;
  EditText nombre2Field;
  private EditText nombre3Field;
  private EditText nombre4Field;
  EditText parametro1Field;
  EditText parametro2Field;
  private EditText parametro3Field;
  private EditText parametro4Field;
  EditText familiaId1Field;
  EditText familiaId2Field;
  EditText puestoId1Field;
  EditText puestoId2Field;
  /**
   * Static, so all instances share the helper created by the most recent onCreate; each new screen
   * replaces it.
   */
  static DatabaseHelper database;
  private Button cerrarButton;
  private Button cambiarClienteButton;
  private Button cambiarAtButton;
  private Button cambiarFamiliaButton;
  private Button cambiarPuestoButton;

  /**
   * Shows a notice titled Aviso whose Ok button is handled by an AlertOkListener built with this
   * activity.
   */
  final void showAlert(final String text) {
    new AlertDialog.Builder(this).setTitle("Aviso").setMessage(text).setNeutralButton("Ok", new AlertOkListener(this)).show();
  }

  /**
   * Builds the yes/no confirmation for clientes; SI runs ClienteIdYesListener with this activity.
   * A null title leaves the dialog without a title and shows only the message.
   */
  public void showClienteConfirmDialog(String dialogTitle, CharSequence text) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Not cancelable, so back and touches outside the dialog do not close it; only its buttons do.
    builder.setCancelable(false);
    if (dialogTitle != null) {
      builder.setTitle(dialogTitle);
    }
    builder.setMessage(text);
    builder.setPositiveButton("SI", new ClienteIdYesListener(this));
    builder.setNegativeButton("NO", new CancelCambiarIdsListener(this));
    builder.setNegativeButton("NO", null);
    builder.show();
  }

  /**
   * Same dialog shape as the clientes one, with ArticuloIdYesListener on SI.
   */
  public void showArticuloConfirmDialog(String dialogTitle, CharSequence text) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    if (dialogTitle != null) {
      builder.setTitle(dialogTitle);
    }
    builder.setMessage(text);
    builder.setPositiveButton("SI", new ArticuloIdYesListener(this));
    builder.setNegativeButton("NO", new ArticuloIdNoListener(this));
    builder.setNegativeButton("NO", null);
    builder.show();
  }

  /**
   * Same dialog shape as the clientes one, with FamiliaIdYesListener on SI.
   */
  public void showFamiliaConfirmDialog(String dialogTitle, CharSequence text) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    if (dialogTitle != null) {
      builder.setTitle(dialogTitle);
    }
    builder.setMessage(text);
    builder.setPositiveButton("SI", new FamiliaIdYesListener(this));
    builder.setNegativeButton("NO", new FamiliaIdNoListener(this));
    builder.setNegativeButton("NO", null);
    builder.show();
  }

  /**
   * Same dialog shape as the clientes one, with PuestoIdYesListener on SI.
   */
  public void showPuestoConfirmDialog(String dialogTitle, CharSequence text) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    if (dialogTitle != null) {
      builder.setTitle(dialogTitle);
    }
    builder.setMessage(text);
    builder.setPositiveButton("SI", new PuestoIdYesListener(this));
    builder.setNegativeButton("NO", new PuestoIdNoListener(this));
    builder.setNegativeButton("NO", null);
    builder.show();
  }


  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(R.layout.fcambiar_ids);
    // Replaces the shared static helper every time this screen is created.
    cambiar_ids.database = new DatabaseHelper(this);
    this.nombre1Field = (EditText) this.findViewById(R.id.ET_NOMBRE1);
    this.nombre2Field = (EditText) this.findViewById(R.id.ET_NOMBRE2);
    this.nombre3Field = (EditText) this.findViewById(R.id.ET_NOMBRE3);
    this.nombre4Field = (EditText) this.findViewById(R.id.ET_NOMBRE4);
    this.parametro1Field = (EditText) this.findViewById(R.id.ET_NOMPARAMETRO1);
    this.parametro2Field = (EditText) this.findViewById(R.id.ET_NOMPARAMETRO2);
    this.parametro3Field = (EditText) this.findViewById(R.id.ET_NOMPARAMETRO3);
    this.parametro4Field = (EditText) this.findViewById(R.id.ET_NOMPARAMETRO4);
    this.familiaId1Field = (EditText) this.findViewById(R.id.ET_ID_FAM1);
    this.familiaId2Field = (EditText) this.findViewById(R.id.ET_ID_FAM2);
    this.puestoId1Field = (EditText) this.findViewById(R.id.ET_ID_PUE1);
    this.puestoId2Field = (EditText) this.findViewById(R.id.ET_ID_PUE2);
    this.cerrarButton = (Button) this.findViewById(R.id.button_cerrar);
    // Each listener receives this activity, so it must be attached after the fields above are
    // bound.
    this.cerrarButton.setOnClickListener(new CerrarClickListener(this));
    this.cambiarClienteButton = (Button) this.findViewById(R.id.BT_CAMBIAR_CL);
    this.cambiarClienteButton.setOnClickListener(new CambiarClienteClickListener(this));
    this.cambiarAtButton = (Button) this.findViewById(R.id.BT_CAMBIAR_AT);
    this.cambiarAtButton.setOnClickListener(new CambiarAtClickListener(this));
    this.cambiarFamiliaButton = (Button) this.findViewById(R.id.BT_CAMBIAR_FA);
    this.cambiarFamiliaButton.setOnClickListener(new CambiarFamiliaClickListener(this));
    this.cambiarPuestoButton = (Button) this.findViewById(R.id.BT_CAMBIAR_PUE);
    this.cambiarPuestoButton.setOnClickListener(new CambiarPuestoClickListener(this));
  }
}
