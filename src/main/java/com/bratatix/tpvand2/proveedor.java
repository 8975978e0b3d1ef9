/*
 * Edits one supplier row of table cl011997, picked by the "id_cliente" intent extra. onCreate
 * binds the ten text fields, fills them through loadSupplier and wires the close, save and delete
 * buttons to their listener classes. updateSupplier writes every field back in one UPDATE built by
 * buildFieldsSql, and deleteSupplier removes the row, logs the deletion and closes the screen.
 * showConfirmDialog asks SI/NO through the ProveedorConfirm listeners. The rest of onCreate sizes
 * and colours the buttons from ScreenMetrics, the theme and build flags.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;

import java.sql.ResultSet;

public class proveedor extends Activity {
	/**
	 * Row ID from the intent; every statement embeds it through quotedClientId.
	 */
	private String clientId;
	/**
	 * Static; onCreate assigns a new Database each time, while the queries themselves go through
	 * static Database methods.
	 */
	private static Database db;
	private EditText nameField, addressField, localityField, provinceField;
	private EditText postalCodeField, emailField, cifField;
	private EditText phone1Field, phone2Field, notesField;

	/**
	 * Only the first matching row is read; if none matches, the fields keep their layout text. Any
	 * exception is shown as a toast carrying the exception text.
	 */
	private void loadSupplier() {
		String sql = "SELECT * from cl011997 where ID=" + quotedClientId();
		try {
			ResultSet cursor = Database.query(sql);
			if (cursor.next()) {
				nameField.setText(cursor.getString("NOMBRE"));
				addressField.setText(cursor.getString("DIRECCION"));
				localityField.setText(cursor.getString("LOCALIDAD"));
				provinceField.setText(cursor.getString("PROVINCIA"));
				postalCodeField.setText(cursor.getString("CP"));
				emailField.setText(cursor.getString("EMAIL"));
				cifField.setText(cursor.getString("CIF"));
				phone1Field.setText(cursor.getString("TELEFONO"));
				phone2Field.setText(cursor.getString("TELEFONO2"));
				notesField.setText(cursor.getString("OBSER"));
			}
			cursor.close();
		} catch (Exception e) {
			ToastUtils.showToast("3334cdd " + e.toString());
		}
	}

	/**
	 * The name is read from its field and quote-doubled for the log before finish closes the
	 * screen.
	 */
	final void deleteSupplier() {
		Database.execute("DELETE from cl011997 where ID=" + quotedClientId());
		AppUtils.logLogos("ELIM_PROV",
				"ELIMINADO PROVEEDOR ID:" + clientId,
				nameField.getText().toString().replace("'", "''"),
				"APP TPV ANDROID FICHA", 0, 0.0, 0, true, "");
		finish();
	}

	/**
	 * Wraps the ID in single quotes and doubles any inner quote, so O'1 becomes 'O''1'; a null ID
	 * goes through String.valueOf and becomes 'null'.
	 */
	private String quotedClientId() {
		return "'" + String.valueOf(clientId).replace("'", "''") + "'";
	}

	// Single quotes are doubled so user text cannot break out of the SQL literals
	private String buildFieldsSql() {
		// Name, locality, address, province and postal code each fill both the main column and its
		// _FAC twin, and every save resets BORRADO to 0 and sets TIPO to ACREEDOR. For the name
		// Bar O'Neil this yields NOMBRE='Bar O''Neil',NOM_FAC='Bar O''Neil'.
		return "NOMBRE='" + nameField.getText().toString().replace("'", "''") + "',"
				+ "NOM_FAC='" + nameField.getText().toString().replace("'", "''")
				+ "',BORRADO=0," + "TIPO='ACREEDOR'," + "LOCALIDAD='"
				+ localityField.getText().toString().replace("'", "''") + "'," + "LOC_FAC='"
				+ localityField.getText().toString().replace("'", "''") + "'," + "DIRECCION='"
				+ addressField.getText().toString().replace("'", "''") + "'," + "DOM_FAC='"
				+ addressField.getText().toString().replace("'", "''") + "'," + "PROVINCIA='"
				+ provinceField.getText().toString().replace("'", "''") + "'," + "PROV_FAC='"
				+ provinceField.getText().toString().replace("'", "''") + "'," + "CP='"
				+ postalCodeField.getText().toString().replace("'", "''") + "'," + "CP_FAC='"
				+ postalCodeField.getText().toString().replace("'", "''") + "'," + "EMAIL='"
				+ emailField.getText().toString().replace("'", "''") + "'," + "CIF='"
				+ cifField.getText().toString().replace("'", "''") + "'," + "TELEFONO='"
				+ phone1Field.getText().toString().replace("'", "''") + "'," + "TELEFONO2='"
				+ phone2Field.getText().toString().replace("'", "''") + "'," + "OBSER='"
				+ notesField.getText().toString().replace("'", "''") + "'";
	}

	/**
	 * For ID "1" the SET list starts with TIPO='ACREEDOR', ahead of the same assignment inside
	 * buildFieldsSql.
	 */
	final void updateSupplier() {
		String prefix = "";
		if (clientId.equals("1")) {
			prefix = "TIPO='ACREEDOR',";
		}

		String sql = "UPDATE cl011997 set " + prefix + buildFieldsSql()
				+ " where ID=" + quotedClientId();
		Database.execute(sql);
	}

	/**
	 * Not cancelable, so the user must press SI or NO. A null title leaves the dialog without one.
	 */
	final void showConfirmDialog(String title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);

		builder.setPositiveButton("SI", new ProveedorConfirmYesListener(this));
		builder.setNegativeButton("NO", new ProveedorConfirmNoListener(this));
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyWindowBackground(this);
		setContentView(R.layout.fproveedor);

		// The intent must carry extras holding "id_cliente"; getExtras returns null when there are
		// none.
		Bundle extras = getIntent().getExtras();
		clientId = extras.getString("id_cliente");

		db = new Database(this);

		nameField = (EditText) findViewById(R.id.ET_NOMBRE);
		addressField = (EditText) findViewById(R.id.ET_DIRECCION);
		localityField = (EditText) findViewById(R.id.ET_LOCALIDAD);
		provinceField = (EditText) findViewById(R.id.ET_PROVINCIA);
		postalCodeField = (EditText) findViewById(R.id.ET_CP);
		emailField = (EditText) findViewById(R.id.ET_EMAIL);
		cifField = (EditText) findViewById(R.id.ET_CIF);
		phone1Field = (EditText) findViewById(R.id.Edit_telefono1);
		phone2Field = (EditText) findViewById(R.id.Edit_telefono2);
		notesField = (EditText) findViewById(R.id.Edit_obser);

		// Runs only after all ten fields are bound, because it writes into each of them.
		loadSupplier();

		Button closeButton = (Button) findViewById(R.id.button_cerrar);
		closeButton.setOnClickListener(new CloseClickListener2(this));
		Button saveButton = (Button) findViewById(R.id.button_guardar);
		saveButton.setOnClickListener(new ProveedorSaveClickListener(this));
		Button deleteButton = (Button) findViewById(R.id.BT_BORRAR);
		deleteButton.setOnClickListener(new ProveedorDeleteListener(this));

		// Metrics are rounded to whole pixels and shared by all three buttons.
		int buttonHeight = (int) Math.round(ScreenMetrics.rowHeight);
		int fontSize = (int) Math.round(ScreenMetrics.fontMedium);

		closeButton.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));
		// The size is raw pixels taken from
		// ScreenMetrics.
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		saveButton.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		deleteButton.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));
		deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		// Takes the first child of the window's content frame, which is the root inflated from
		// fproveedor, and enables all of its views.
		View contentView = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		AppUtils.setGroupEnabled((ViewGroup) contentView, true);

		((LinearLayout) findViewById(R.id.ly_inferior))
				.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView) findViewById(R.id.TextView01))
				.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

		ViewGroup bottomBar = (ViewGroup) findViewById(R.id.ly_inferior);
		// Each side margin is half of buttonMargin with integer division, so a margin of 7 gives 3
		// on each side.
		AppUtils.applyButtonLayout(bottomBar, (int) Math.round(ScreenMetrics.buttonWidth),
				(int) Math.round(ScreenMetrics.rowHeight),
				(int) Math.round(ScreenMetrics.fontMedium), true, pendientes.buttonMargin / 2,
				pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2);

		// The theme recolours the whole content tree, both bars and the header.
		if (Database.themeEnabled) {
			AppUtils.applyBackgroundAndTextColor((ViewGroup) contentView,
					true, Database.themeBackgroundColor, Database.themeTextColor);
			AppUtils.setLinearBackground(
					(LinearLayout) findViewById(R.id.LinearLayout02),
					Database.themeBackgroundColor);
			AppUtils.setLinearBackground(
					(LinearLayout) findViewById(R.id.ly_inferior),
					Database.themeBackgroundColor);
			((TextView) findViewById(R.id.TextView01))
					.setBackgroundColor(Database.themeHeaderColor);
		}

		// The close button's padding uses integer division. With a button width of 200 and a row
		// height of 79: 200 - (161/4 = 40) - ((40/2 = 20) + 61) = 79.
		if (AppUtils.csvContains("1,2,3,4,6,11,10",
				ConstantTable.buttonType.getValue())) {
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
					getResources().getColor(R.color.colorBotonGuardar),
					Color.WHITE, null, null));
			deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
					getResources().getColor(R.color.colorBotonBorrar),
					Color.WHITE, null, null));

			closeButton.setCompoundDrawablePadding(
					(int) Math.round(ScreenMetrics.buttonWidth)
							- ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4
							- (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
		}

		// White text is set whichever background applies.
		saveButton.setTextColor(Color.WHITE);
		deleteButton.setTextColor(Color.WHITE);

		// This and the next block run after the button-type block, so their colours win; if both
		// flags are set, the EasyPOS colours are applied last.
		if (BuildFlags.isLoomis) {
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
					getResources().getColor(R.color.verde_loomis),
					Color.WHITE, null, null));
			deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
					getResources().getColor(R.color.rojo_loomis),
					Color.WHITE, null, null));
		}
		if (pendientes.isEasyPos) {
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
					getResources().getColor(R.color.verde_easypos),
					Color.WHITE, null, null));
			deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
					getResources().getColor(R.color.rojo_easypos),
					Color.WHITE, null, null));
		}
	}
}
