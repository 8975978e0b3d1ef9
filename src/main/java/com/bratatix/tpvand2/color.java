/*
 * Edits the NOMBRE of one colores record. onCreate reads the record ID from the id_iva extra, and
 * loadRecord fills the text field from the matching row. The save button writes the field back
 * through saveRecord and then closes the screen whether or not the update succeeded, while the
 * close button finishes without saving.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.graphics.Color;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;

import app.ui3.DrawableFactory;

import app.model.ConstantTable;

public class color extends Activity {

	/**
	 * Static and recreated on each onCreate; the queries below go through DatabaseHelper's static
	 * methods instead.
	 */
	private static DatabaseHelper db;
	private EditText name;
	private String id;
	/**
	 * Text of the most recent failure, which is also shown in a toast.
	 */
	private String lastError;

	private void loadRecord() {
		// Here id is placed between quotes, while saveRecord appends it unquoted.
		String consulta = "SELECT * from colores where ID='" + id + "'";

		try {
			ResultSet cur = DatabaseHelper.query(consulta);
			// When no row matches, the field keeps the text it has from the layout.
			if (cur.next()) {
				name.setText(cur.getString(cur.findColumn("NOMBRE")));
			}
			cur.close();

		} catch (Exception e) {
			lastError = e.toString();
			ToastUtils.showToast("3334cdd " + lastError);
		}
	}

	final void saveRecord() {
		try {
			// Duplicate single quotes so the name stays inside the SQL string literal
			DatabaseHelper.update("UPDATE colores set NOMBRE='" + name.getText().toString().replace("'", "''") + "' WHERE ID=" + id);
		} catch (Exception e) {
			lastError = "Error asas" + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyWindowBackground(this);
		setContentView(R.layout.fcolor);
		// getExtras() must be non-null; colores opens this screen with the id_iva extra set to the
		// tapped row's ID.
		id = getIntent().getExtras().getString("id_iva");
		db = new DatabaseHelper(this);
		name = (EditText) findViewById(R.id.ET_DESCRIPCIO);
		// loadRecord writes into name, so it has to run after name is assigned.
		loadRecord();

		Button buttonCerrar = (Button) findViewById(R.id.button_cerrar);
		buttonCerrar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button buttonGuardar = (Button) findViewById(R.id.button_guardar);
		buttonGuardar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// finish runs after saveRecord even when the update failed, so the error is only
				// visible in the toast.
				saveRecord();
				finish();
			}
		});

		buttonCerrar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		buttonCerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		buttonGuardar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		buttonGuardar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
		AppUtils.setGroupEnabled(rootView, true);
		if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
			buttonGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
		}
		// The text is set to white for every button type, not only those given the drawable.
		buttonGuardar.setTextColor(Color.WHITE);

		
		((LinearLayout) findViewById(R.id.LinearLayout05)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		
		((TextView) findViewById(R.id.TextView01)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
	}
}
