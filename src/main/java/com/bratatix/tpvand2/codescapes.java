/*
 * Lists the codescape table rows other than ID 0 in a ListView, sorted by name or by ID, and lets
 * the user open, create or delete entries. queryRows fills the shared matrix with one row per
 * record and sets ss to the row count, then tells the list adapter to redraw. sortMenuSelected
 * changes sortColumn and reloads. Opening a row or creating one starts the codescape activity with
 * the record ID in the id_iva extra and request code 0, and onActivityResult reloads the list when
 * that activity returns. onCreate must set the adapter before the first queryRows, since queryRows
 * casts the list's adapter.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.sql.ResultSet;

import app.ui3.DrawableFactory;

import app.model.ConstantTable;

/**
 * Activitat de gestió de codis d'escapada.
 */
public class codescapes extends Activity {

	/**
	 * Static, so it is shared by every instance of the activity and replaced on each onCreate;
	 * defaultCodescapes runs its ALTER and INSERT through it.
	 */
	static DatabaseHelper db;
	private ListView list;

	/**
	 * Static, so the colours picked by the most recent onCreate are shared across instances. They
	 * start from the ConstantTable values and are replaced by the saved ones when
	 * DatabaseHelper.useSavedColors is set.
	 */
	private static int colorHeader, colorBackground, colorList, colorText, colorButton, colorFooter;

	/**
	 * Only NOMBRE or ID are ever assigned, by sortMenuSelected, and the value is appended directly
	 * into the ORDER BY clause of queryRows.
	 */
	private String sortColumn = "NOMBRE";
	/**
	 * One row per record: columns 0 and 1 are set to "0" on each load, 2 holds ID and 3 holds
	 * NOMBRE, while 4 and 5 are left as clearMatrix returns them. There is room for 1000 records.
	 */
	String matrix[][] = new String[1000][6];
	/**
	 * Number of rows from the last successful queryRows; it is set to 0 at the start of each load
	 * and stays 0 if the load fails.
	 */
	int ss = 0;

	// -----------------------------------------------------------------
	// Carregar dades
	// -----------------------------------------------------------------

	final void queryRows() {
		matrix = AppUtils.clearMatrix(matrix);
		Integer i = 0;
		String consulta = "";
		ResultSet cur = null;

		try {
			ss = 0;
			// sortColumn is concatenated rather than bound, and the row with ID 0 is left out of
			// the list.
			consulta = "SELECT * from codescape where ID<>0 ORDER BY " + sortColumn;
			cur = DatabaseHelper.query(consulta);
			// A 1001st record would index past the 1000-row matrix. The exception reaches the
			// catch below, which shows a toast, leaves ss at 0 and skips notifying the adapter.
			while (cur.next()) {
				matrix[i][0] = "0";
				matrix[i][1] = "0";
				matrix[i][2] = cur.getString(cur.findColumn("ID"));
				matrix[i][3] = cur.getString(cur.findColumn("NOMBRE"));
				i = i + 1;
			}
			cur.close();

			// ss is set only after every row is in, so the count matches the matrix when the
			// adapter is notified. Example: three records fill rows 0 to 2 and give ss = 3.
			ss = i;
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		} catch (Exception e) {
			// Any failure, such as a null cursor or a missing column, ends here with the message
			// shown in a toast; the cursor is then closed if it was opened.
			ToastUtils.showToast("3334cdd_my " + e.toString());
			try { if (cur != null) cur.close(); } catch (Exception e2) { e2.toString(); }
		}
	}

	// -----------------------------------------------------------------
	// Dialegs
	// -----------------------------------------------------------------

	final void showConfirmDialog(String title, CharSequence message) {
		// Builds a modal dialog that back or an outside tap cannot cancel. SI hands over to
		// CodescapesConfirmListener, which is built with this activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(false);
		if (title != null)
			alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("SI", new CodescapesConfirmListener(this));
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// This later call replaces the NO button set just above with one that has no listener;
		// AlertDialog still dismisses itself when the button is pressed.
		alertDialog.setNegativeButton("NO", null);
		alertDialog.show();
	}

	/**
	 * Creates a record with the default field values and opens it in the codescape editor. The
	 * editor receives the new row's ID, as returned by db.insert, in the id_iva extra with request
	 * code 0, so onActivityResult reloads the list once the editor closes.
	 */
	final void defaultCodescapes() {
		String newId = "";
		// Adds the IMPRIMIRHORA column to tables created without it. When the column already
		// exists the ALTER fails and the exception is dropped, so the INSERT below can name the
		// column in both cases.
		try {db.execute("ALTER TABLE codescape ADD COLUMN IMPRIMIRHORA VARCHAR(2)");} catch (Exception e) {e.toString();}

		// NOMBRE is inserted empty and IMPRIMIRHORA as S; every other listed column gets a fixed
		// default string that is stored exactly as written.
		newId = db.insert("INSERT INTO codescape (`NOMBRE`,`INICIALIZAR`,`LETRA1`,`LETRA2`,`LETRA3`,`LETRA4`,`LETRA5`,`MAPACARACTERES`,`SUBRAYADOSI`,`SUBRAYADONO`,`LINEA`,`LINEAESPACIO1`,`LINEAESPACIO2`,`IMPRIMIRLOGO`,`CADENACORTE`,`CADENACAJON`,`ALINEACIONCENTRO`,`ALINEACIONDERECHA`,`ALINEACIONIZQUIERDA`,`ENFASISSI`,`ENFASISNO`,`DOBLESTRIKESI`,`DOBLESTRIKENO`,`ESPACIOLINEAS01`,`ESPACIOLINEAS02`,`ESPACIOLINEAS03`,`CADENABEEP`,`IMPRIMIRHORA`,ANCHO) "
								+ "VALUES ('','27,64','27,33,32','27,33,1','27,33,0','27,33,16','27,33,8','27,116,6','27,45,2','27,45,0','27,64,1','27,51,60','27,51,80','28,112,1,0','27,109','27,112,0,100,100','27,97,1','27,97,2','27,97,0','27,69,1','27,69,0','27,71,1','27,71,0','27,50','27,51,1','27,51,20','27,66,3,5','S','47')");
		Intent newForm = new Intent(this, codescape.class);
		newForm.putExtra("id_iva", newId);
		startActivityForResult(newForm, 0);
	}

	// -----------------------------------------------------------------
	// Selector d'ordenació
	// -----------------------------------------------------------------

	public boolean sortMenuSelected(MenuItem item) {
		// Item IDs match those set in showSortMenu: 1 sorts by NOMBRE and 2 by ID. Any other ID
		// changes nothing but still returns true.
		switch (item.getItemId()) {
		case 1: {
			sortColumn = "NOMBRE";
			queryRows();
			break;
		}
		case 2: {
			sortColumn = "ID";
			queryRows();
			break;
		}
		}
		return true;
	}

	public void showSortMenu() {
		// The dialog calls back into sortMenuSelected with the chosen item.
		OptionsMenuDialog dlg = new OptionsMenuDialog(this, this::sortMenuSelected);
		dlg.add(0, 1, 0, "Ordenar por Nombre").setIcon(R.drawable.ordenalfabetico);
		dlg.add(0, 2, 0, "Ordenar por orden de creacion").setIcon(R.drawable.ordenfecha);
		dlg.show();
	}

	// -----------------------------------------------------------------
	// Cicle de vida
	// -----------------------------------------------------------------

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With saved colours the activity theme is applied; otherwise only the window background
		// is set.
		if (DatabaseHelper.useSavedColors) {
			AppUtils.applyActivityTheme(this);
		} else {
			AppUtils.applyWindowBackground(this);
		}

		colorHeader 	= ConstantTable.mainColor.getInteger();
		colorBackground = ConstantTable.secondaryColor.getInteger();
		colorList 		= ConstantTable.listColor.getInteger();
		colorText 		= ConstantTable.mainTextColor.getInteger();
		colorButton 	= ConstantTable.secondaryTextColor.getInteger();
		colorFooter 	= ConstantTable.listTextColor.getInteger();

		// The saved colours override the ConstantTable defaults read just above, so those defaults
		// apply only when useSavedColors is false.
		if (DatabaseHelper.useSavedColors) {
			colorHeader 	= DatabaseHelper.savedMainColor;
			colorBackground = DatabaseHelper.savedSecondaryColor;
			colorList 		= DatabaseHelper.savedListColor;
			colorText 		= DatabaseHelper.savedMainTextColor;
			colorButton 	= DatabaseHelper.savedSecondaryTextColor;
			colorFooter 	= DatabaseHelper.savedListTextColor;
		}

		setContentView(R.layout.fcodescapes);
		db = new DatabaseHelper(this);
		matrix = AppUtils.clearMatrix(matrix);
		list = (ListView) findViewById(R.id.list_cuenta);
		// The adapter must exist before queryRows runs, because queryRows casts list.getAdapter()
		// to BaseAdapter in order to notify it.
		list.setAdapter(new CodescapesAdapter(this, this));

		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int idx, long id) {
				Intent modify = new Intent(codescapes.this, codescape.class);
				// The list position idx is used directly as the matrix row, whose column 2 holds
				// the record ID.
				modify.putExtra("id_iva", matrix[idx][2]);
				startActivityForResult(modify, 0);
			}
		});

		Button buttonMenu = (Button) findViewById(R.id.showMenuButton);
		buttonMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showSortMenu();
			}
		});

		Button buttonSalir = (Button) findViewById(R.id.Button_salir);
		buttonSalir.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button buttonBorrar = (Button) findViewById(R.id.button_borrar);
		buttonBorrar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A null title is passed, so the dialog shows only the question.
				showConfirmDialog(null, "¿Está seguro que desea borrar el elemento seleccionado?");
			}
		});

		Button buttonNueva = (Button) findViewById(R.id.button_nueva);
		buttonNueva.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				defaultCodescapes();
			}
		});

		// Math.round returns a long that is then cast to int. For example, a rowHeight of 47.6
		// gives a button 48 pixels high.
		buttonSalir.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		buttonSalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		buttonBorrar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		buttonBorrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		buttonNueva.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		buttonNueva.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		boolean userEnabled = true;
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
		if (DatabaseHelper.useSavedColors) {
			// With saved colours the whole layout is given colorBackground and colorButton;
			// otherwise the group is only enabled.
			AppUtils.applyBackgroundAndTextColor(rootView, userEnabled, colorBackground, colorButton);
		} else {
			AppUtils.setGroupEnabled(rootView, userEnabled);
		}
		// When csvContains matches buttonType against this comma-separated list of types, the
		// delete button gets a drawable built from colorBotonBorrar and white text.
		if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
			buttonBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
			buttonBorrar.setTextColor(Color.WHITE);
		}

		// Colors del layout principal, la barra inferior i la capçalera
		((LinearLayout) findViewById(R.id.LinearLayout05)).setBackgroundColor(colorBackground);
		((LinearLayout) findViewById(R.id.ly_inferior)).setBackgroundColor(colorBackground);
		((TextView) findViewById(R.id.TextView01)).setBackgroundColor(colorBackground);
		// Colors de la llista
		list.setBackgroundColor(colorList);
		list.setCacheColorHint(colorList);

		ViewGroup ly_inferior_id = (ViewGroup) findViewById(R.id.ly_inferior);
		// Each of the last four arguments is pendientes.margin / 2 using integer division, so a
		// margin of 9 gives 4.
		AppUtils.applyButtonLayout(ly_inferior_id, (int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight), (int) Math.round(ScreenMetrics.fontMedium), true, pendientes.margin / 2, pendientes.margin / 2, pendientes.margin / 2, pendientes.margin / 2);

		// This is set again so the delete text is white whichever branch ran above.
		buttonBorrar.setTextColor(Color.WHITE);

		// Cargar datos
		queryRows();

		// The colour is passed as its decimal string, so opaque white (0xFFFFFFFF) becomes "-1".
		AppUtils.styleView((TextView) findViewById(R.id.TextView01), "" + colorBackground);
		AppUtils.setupView((LinearLayout) findViewById(R.id.ly_inferior), "" + colorBackground, true);

		// Red delete button for the branded builds
		if (Branding.brandColors) {
			// These branding drawables are set last, so they replace any earlier delete-button
			// background. When both flags are true, the altBrandColors check that follows wins.
			buttonBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis), Color.WHITE, null, null));
		}
		if (pendientes.altBrandColors) {
			buttonBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos), Color.WHITE, null, null));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is used for both editing and creating, so returning from either one
		// reloads the list whatever the result code.
		if (requestCode == 0)
			queryRows();
	}

}
