/*
 * Edits the NOMBRE of one concpagos record, chosen by the id_iva extra. onCreate first settles the
 * colour set, taken from ConstantTable or from the saved DatabaseHelper colours, then loads the
 * record into the text field and wires the buttons. Save runs saveRecord and closes the screen,
 * while close just finishes. Load and save failures are shown in a toast, and load failures are
 * also passed to ErrorLog.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import app.log.ErrorLog;

import java.sql.ResultSet;

import app.ui3.DrawableFactory;

import app.model.ConstantTable;

public class conceptopagos extends Activity {

	private static DatabaseHelper db;
	/**
	 * Static and reassigned in each onCreate. The names do not follow their sources:
	 * colorBackground takes the main colour, colorText the secondary colour (used below as the
	 * header and footer background), colorButton the main text colour and colorHeader the
	 * secondary text colour.
	 */
	private static int colorBackground, colorText, colorList, colorButton, colorHeader, colorFooter;

	private Button saveButton;
	private Button closeButton;

	private EditText name;
	private String id;
	private String lastError;

	private void loadRecord() {
		// Here id is quoted, while saveRecord appends it unquoted.
		String consulta = "SELECT * from concpagos where ID='" + id + "'";
		try {

			ResultSet cur = DatabaseHelper.query(consulta);
			// When no row matches, the field keeps the text it has from the layout.
			if (cur.next()) {
				name.setText(cur.getString(cur.findColumn("NOMBRE")));
			}
			cur.close();

		} catch (Exception e) {
			// The full exception goes to ErrorLog, and its text is kept in lastError for the
			// toast.
			ErrorLog.logError("Error en conceptopagos", e);
			lastError = e.toString();
			ToastUtils.showToast("3334cdd " + lastError);
		}
	}

	final void saveRecord() {
		try {
			// Duplicate single quotes so the name stays inside the SQL string literal
			DatabaseHelper.update("UPDATE concpagos set NOMBRE='" + name.getText().toString().replace("'", "''") + "' WHERE ID=" + id);
		} catch (Exception e) {
			lastError = "Error asas" + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DatabaseHelper.useSavedColors) {
			AppUtils.applyActivityTheme(this);
		} else {
			AppUtils.applyWindowBackground(this);
		}

		colorBackground = ConstantTable.mainColor.getInteger();
		colorText = ConstantTable.secondaryColor.getInteger();
		colorList = ConstantTable.listColor.getInteger();
		colorButton = ConstantTable.mainTextColor.getInteger();
		colorHeader = ConstantTable.secondaryTextColor.getInteger();
		colorFooter = ConstantTable.listTextColor.getInteger();

		// Aplicar colors guardats si estan activats
		if (DatabaseHelper.useSavedColors) {
			colorBackground = DatabaseHelper.savedMainColor;
			colorText = DatabaseHelper.savedSecondaryColor;
			colorList = DatabaseHelper.savedListColor;
			colorButton = DatabaseHelper.savedMainTextColor;
			colorHeader = DatabaseHelper.savedSecondaryTextColor;
			colorFooter = DatabaseHelper.savedListTextColor;
		}

		setContentView(R.layout.fconceptopagos);

		// getExtras() must be non-null, so this screen has to be started with the id_iva extra.
		id = getIntent().getExtras().getString("id_iva");
		db = new DatabaseHelper(this);
		name = (EditText) findViewById(R.id.ET_DESCRIPCIO);
		// loadRecord writes into name, so it runs only after name is assigned.
		loadRecord();

		closeButton = (Button) findViewById(R.id.button_cerrar);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		saveButton = (Button) findViewById(R.id.button_guardar);
		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// finish follows saveRecord even when the update failed, leaving the toast as the
				// only sign of the error.
				saveRecord();
				finish();
			}
		});

		closeButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		saveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
		if (DatabaseHelper.useSavedColors) {
			// With saved colours this passes colorText and colorHeader, which hold the secondary
			// colour and the secondary text colour; otherwise the group is only enabled.
			AppUtils.applyBackgroundAndTextColor(rootView, true, colorText, colorHeader);
		} else {
			AppUtils.setGroupEnabled(rootView, true);
		}
		// When csvContains matches buttonType against this list of types, the save button gets a
		// drawable built from colorBotonGuardar and white text.
		if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
			saveButton.setTextColor(Color.WHITE);
		}

		{
			((LinearLayout) findViewById(R.id.ly_inferior)).setBackgroundColor(colorText);
			
			((TextView) findViewById(R.id.TextView01)).setBackgroundColor(colorText);

			ViewGroup ly_inferior_id = (ViewGroup) findViewById(R.id.ly_inferior);
			// Each of the last four arguments is pendientes.margin / 2 using integer division; a
			// margin of 7 gives 3.
			AppUtils.applyButtonLayout(ly_inferior_id, (int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight), (int) Math.round(ScreenMetrics.fontMedium), true, pendientes.margin / 2, pendientes.margin / 2, pendientes.margin / 2, pendientes.margin / 2);

			// The colour is passed as a decimal string, so opaque black (0xFF000000) becomes
			// "-16777216".
			AppUtils.styleView((TextView) findViewById(R.id.TextView01), "" + colorText);
			AppUtils.setupView((LinearLayout) findViewById(R.id.ly_inferior), "" + colorText, true);
		}

		// Green save button for the branded builds
		if (Branding.brandColors) {
			// These drawables are set last, so they replace the save background chosen above. When
			// both flags are true, the altBrandColors check that follows wins.
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null));
		}
		if (pendientes.altBrandColors) {
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos), Color.WHITE, null, null));
		}

	}
}
