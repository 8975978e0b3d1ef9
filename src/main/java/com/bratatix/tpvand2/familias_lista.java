/*
 * Lists product families from table fa011997 as tickable rows, with search by name, two sort
 * orders, printing, creation and batch deletion. loadRows fills the rows matrix from a query and
 * notifies the list adapter. Sorting, searching, creating, deleting and returning from the family
 * editor all call it again. Each row holds the tick flag in column 0, ID in column 2, SUB in
 * column 3 and the trimmed NOMBRE in column 4. onCreate must run before any of this, because it
 * binds searchField and the adapter that loadRows depends on.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui3.DrawableFactory;

import app.core.UiThread;

import app.model.ConstantTable;

public class familias_lista extends Activity {

	private ListView listView;
	private Button printButton;
	private Button deleteButton;
	private Button exitButton;
	private EditText searchField;
	private Button searchButton;
	private Button newButton;
	private String errorMessage;

	/**
	 * Set in onCreate from ConstantTable, or from DatabaseHelper's custom colours when those are
	 * enabled. Being static, they are shared by every instance.
	 */
	private static int headerColor;
	private static int titleColor;
	private static int textColor;
	private static int listColor;
	private static int listBackgroundColor;
	private static int buttonColor;

	/**
	 * Inserted as-is into the ORDER BY clause. Only "NOMBRE" and "ID" are ever assigned here.
	 */
	private String orderColumn = "NOMBRE";
    /**
     * Starts as an empty 22-wide matrix; loadRows rebuilds it 21 wide and fills only columns 0 to
     * 4.
     */
    String[][] rows = new String[0][22];
	private static DatabaseHelper database;
	String mode="N";

	/**
	 * Sorting follows orderColumn and filtering follows the search field's current text.
	 */
	final void loadRows(String orden, String method) {
		ResultSet resultSet = null;
		try
		{

			String result;

			result = searchField.getText().toString();
			// Non-empty text matches NOMBRE as a substring with LIKE. Empty text lists every
			// family except ID 0.
			if(result.equals("")==false)
			{
				// single quotes are doubled so the search text stays inside the SQL literal
				resultSet = DatabaseHelper.query("SELECT * from fa011997 where ID<>0 AND (NOMBRE LIKE '%" + result.replace("'", "''") + "%') ORDER BY " + orderColumn);
			}
			else if(result.equals("")==true)
			{
				resultSet = DatabaseHelper.query("SELECT * from fa011997 where ID<>0 ORDER BY " + orderColumn);
			}

			// A search for "xxxxx" runs as a normal filter and then clears the field, so the next
			// reload lists everything.
			if(result.equals("xxxxx")==true)
			{
				searchField.setText("");
			}

			// Two passes over one result set. The first counts rows to size the matrix;
			// beforeFirst then rewinds for the fill, which under JDBC requires a scrollable result
			// set.
			int ContadorLineas = 0;
			while (resultSet.next()) {
				ContadorLineas = ContadorLineas + 1;
			}

			rows = new String[ContadorLineas][21];

			Integer xRow = 0;

			resultSet.beforeFirst();
			while (resultSet.next()) {
				// Every reload resets column 0 to "0" and column 1 to empty, which clears all
				// ticks.
				rows[xRow][0] = "0";
				rows[xRow][1] = "";

				rows[xRow][2] = resultSet.getString("ID");
				rows[xRow][3] = resultSet.getString("SUB");
				// A null NOMBRE becomes "", so printList's length checks and substrings always get
				// a string.
				if(resultSet.getString("NOMBRE")!=null)
				{
					rows[xRow][4] = resultSet.getString("NOMBRE").trim();
				}
				else
				{
					rows[xRow][4] ="";
				}
				xRow = xRow + 1;
			}
			resultSet.close();

			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
		catch(Exception e)
		{
			// On any failure, including a null result set, a 3334cdd toast is shown and the
			// adapter isn't notified.
			errorMessage =  e.toString();
			ToastUtils.showToast("3334cdd "+errorMessage);
		}
	}

	/**
	 * Inserts a blank family, then opens the familias editor on it. When the editor returns,
	 * onActivityResult reloads the list.
	 */
	final void addNew()
	{
		try {

			String id_familia = "";
			String id = "";
			String values = "";

			// Without auto-increment ids, the next id is placed first in both the column list and
			// the value list. For a next id of 42 the SQL becomes INSERT INTO fa011997 (id,NOMBRE,
			// OCULTA, CODIGO, OBSERVA, IMAGEN_CAT)  values (42,'',0,'0','','').
			if (!pendientes.autoIncrementIds) {
				String MaxId = DatabaseHelper.nextId("id", "fa011997");
				id = "id" + ",";
				values = MaxId + ",";
			}

			String registers = "NOMBRE, OCULTA, CODIGO, OBSERVA, IMAGEN_CAT";
			String sql = "INSERT INTO fa011997 (" + id + registers + ")  values (" + values	+ "'',0,'0','','')";

			String lastId = DatabaseHelper.executeInsert(sql);

			// With auto-increment the id comes back from executeInsert. Otherwise the comma is
			// stripped from values, so "42," gives "42".
			if(pendientes.autoIncrementIds) {
				id_familia = lastId;
			}
			else
			{
				id_familia = values.replace(",", "");
			}

			// Reloaded before the editor opens, so the blank family is already listed. The new id
			// goes to the editor as the id_fam extra.
			loadRows("", "");
			Intent i = new Intent(this, familias.class);
			i.putExtra("id_fam", id_familia);

			startActivityForResult(i, 0);
		}
		catch (Exception e)
		{
			errorMessage = "Error nuevo"+e.toString();
			ToastUtils.showToast(errorMessage);
		}
	}

	/**
	 * Prints the rows already loaded, not a fresh query. The report has a title, a timestamp, name
	 * and SUB columns, and a record count. Nothing is printed when printerUnavailable(true)
	 * returns true.
	 */
	final void printList(String list_original)
	{
		try
		{
			DecimalFormat df = new DecimalFormat("0.00");
			DateFormat datestampFormatter = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

			if(PrinterHelper.printerUnavailable(true)==false) {
				String familiaId = "";
				String familiaNombre = "";

				// parametros de impresion de cabecera
				PrinterHelper.sendCode(PrinterHelper.resetCode);
				PrinterHelper.sendCode(PrinterHelper.headerCode);

				PrinterHelper.sendCode(PrinterHelper.alignCenterCode);
				PrinterHelper.printLine(PrinterHelper.alignment, "");

				// alignment becomes CENTRO only when alignCenterCode is empty, and is cleared
				// otherwise. The line printed just above still uses the previous value.
				if (PrinterHelper.alignCenterCode.equals("")) {
					PrinterHelper.alignment = "CENTRO";

				} else {
					PrinterHelper.alignment = "";
				}

				// cabecera
				PrinterHelper.setSection("XNOMBRE");
				PrinterHelper.printLine(PrinterHelper.alignment, "LISTADO DE FAMILIAS");
				PrinterHelper.setSection("XDETALLE");
				PrinterHelper.printLine(PrinterHelper.alignment, "");

				Date Shift_Date = new Date();
				PrinterHelper.printLine(PrinterHelper.alignment,"A FECHA: "+ datestampFormatter.format(Shift_Date));

				PrinterHelper.sendCode(PrinterHelper.alignLeftCode);
				if (PrinterHelper.alignLeftCode.equals("")) {
					PrinterHelper.alignment = "IZQUIERDA";
				} else {
					PrinterHelper.alignment = "";
				}
				PrinterHelper.printLine(PrinterHelper.alignment, "");

				Integer FieldSize = 7;
				// The name column takes the whole line except the 7-character SUB column and one
				// space: a lineWidth of 40 gives a 32-character name column.
				Integer FirstFieldSize = PrinterHelper.lineWidth - FieldSize-1;

				String firstBodyFieldFormat = "%-" + FirstFieldSize + "s";
				String bodyFieldFormat = "%" + FieldSize.toString() + "s";

				String firstTitleFieldFormat = "%-" + FirstFieldSize + "s";
				String titleFieldFormat = "%" + FieldSize.toString() + "s";

				String fontFirstColumn = String.format(firstTitleFieldFormat, "NOMBRE");
				String fontColumn2 = String.format(titleFieldFormat, "SUBF.");

				String fontColumn3 = String.format(titleFieldFormat, "");
				String fontColumn4 = String.format(titleFieldFormat, "");
				String fontColumn5 = String.format(titleFieldFormat, "");
				String fontColumn6 = String.format(titleFieldFormat, "");

				PrinterHelper.setSection("XDETALLE");
				// The body is forced to IZQUIERDA, whatever the alignLeftCode check above decided.
				PrinterHelper.alignment = "IZQUIERDA";
				PrinterHelper.sendCode(PrinterHelper.alignLeftCode);

				PrinterHelper.printLine(PrinterHelper.alignment, fontFirstColumn+" "+fontColumn2+fontColumn3+fontColumn4+fontColumn5+fontColumn6 );

				PrinterHelper.sendCode(PrinterHelper.bodyCode);
				// Contenido
				Integer i = 0;
				for (i = 0; i < rows.length; i++) {
					try {
						familiaId = rows[i][3];
						familiaNombre = rows[i][4];

						fontFirstColumn = String.format(firstBodyFieldFormat,familiaNombre);

						// String.format pads but doesn't truncate, so long names are cut here to
						// FirstFieldSize + 1 characters. That width plus the 7-wide column fills
						// lineWidth exactly: with lineWidth 40, a 50-character name prints its
						// first 33 characters, then the SUB value.
						if (fontFirstColumn.length() > FirstFieldSize + 1) {
							fontFirstColumn = fontFirstColumn.substring(0, FirstFieldSize + 1);
						}

						// The second column prints column 3, the SUB value, under the SUBF.
						// heading.
						fontColumn2 = String.format(bodyFieldFormat, familiaId);
						PrinterHelper.printLine(PrinterHelper.alignment, fontFirstColumn + fontColumn2);

						// The rest of a long name goes on its own line, starting at index
						// FirstFieldSize + 1. With a 32 width, a 50-character name continues with
						// its last 17 characters. A 33-character name leaves an empty remainder,
						// which is skipped.
						if (familiaNombre.length() > FirstFieldSize) {
							familiaNombre = familiaNombre.substring(FirstFieldSize + 1, familiaNombre.length());

							if (familiaNombre.length() > 0) {
								PrinterHelper.printLine(PrinterHelper.alignment, familiaNombre.trim());
							}
						}
					} catch (Exception e) {
						e.toString();
					}
				}

				PrinterHelper.printLine(PrinterHelper.alignment, "");

				PrinterHelper.setSection("XDATOSCOMUNES");
				// pie de pagina

				PrinterHelper.sendCode(PrinterHelper.footerCode);

				// rows.length reflects the last loadRows, so an active search filter limits the
				// count as well.
				PrinterHelper.printLine(PrinterHelper.alignment, "NUMERO DE REGISTROS: " + rows.length);
				PrinterHelper.printLine(PrinterHelper.alignment, "");
				PrinterHelper.printLine(PrinterHelper.alignment, "");

				// Incicio de la impresion
				PrinterHelper.print(DatabaseHelper.printTarget);
				PrinterHelper.finishPrint(DatabaseHelper.printTarget);
			}
		}
        catch (Exception e)
        {
			String sError = e.toString();
			ToastUtils.showToast("Error imprimiendo " + sError);
		}
	}

	//region 1.3 Acciones Principales

	public boolean onOrderSelected(MenuItem item) {
		// Item 1 sorts by NOMBRE and item 2 by ID, the option labelled creation order. Any other
		// id is still reported as handled, without a reload.
		switch (item.getItemId()) {
			case 1:
				orderColumn = "NOMBRE";
				loadRows("", "");
				return true;

			case 2:
				orderColumn = "ID";
				loadRows("", "");
				return true;
		}
		return true;
	}

	public void showOrderMenu() {
		OptionsMenuDialog menu = new OptionsMenuDialog(this, this::onOrderSelected);
		// Item ids 1 and 2 must match the cases in onOrderSelected.
		menu.addItem(android.view.Menu.NONE, 1, android.view.Menu.NONE, "Orden Nombre")
				.setIcon(R.drawable.ordenalfabetico);
		menu.addItem(android.view.Menu.NONE, 2, android.view.Menu.NONE, "Orden Creacion")
				.setIcon(R.drawable.ordenfecha);

		menu.show();
	}

	//endregion

	//region 1.1 Ciclo de Vida

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		if(DatabaseHelper.useCustomColors)
		{
			PrinterHelper.applyCustomTheme(this);
		}
		else {
			PrinterHelper.applyTheme(this);
		}

		/**
		 Loading settings and text configuration
		 */

		headerColor = ConstantTable.mainColor.intValue();
		titleColor = ConstantTable.secondaryColor.intValue();
		textColor = ConstantTable.listColor.intValue();

		listColor = ConstantTable.mainTextColor.intValue();
		listBackgroundColor = ConstantTable.secondaryTextColor.intValue();
		buttonColor = ConstantTable.listTextColor.intValue();

		// When custom colours are enabled, all six values are replaced together.
		if(DatabaseHelper.useCustomColors)
		{
			headerColor = DatabaseHelper.customHeaderColor;
			titleColor = DatabaseHelper.customTitleColor;
			textColor = DatabaseHelper.customTextColor;

			listColor = DatabaseHelper.customListColor;
			listBackgroundColor = DatabaseHelper.customListBackgroundColor;
			buttonColor = DatabaseHelper.customButtonColor;
		}

		setContentView(R.layout.ffamilias_lista);
		UiThread.attach(this);
        database = new DatabaseHelper(this);

		if(mode==null)
		{
			mode = "N";
		}

		// rows goes through prepareTable before the adapter is attached, and loadRows later
		// replaces it.
		rows = PrinterHelper.prepareTable(rows);

		searchField = (EditText) findViewById(R.id.ET_BUSCAR);
		newButton = (Button) findViewById(R.id.bt_nueva);

		listView = (ListView) findViewById(R.id.list_cuenta);
		// The adapter must exist before the first loadRows, which casts listView's adapter to
		// BaseAdapter to notify it.
		listView.setAdapter(new FamiliasListAdapter(this,this));
		listView.setOnItemClickListener(new FamiliasItemClickListener(this));

		printButton = (Button) findViewById(R.id.BT_IMPRIMIR);
		printButton.setOnClickListener(new FamiliasPrintClickListener(this));

		deleteButton = (Button) findViewById(R.id.ButtonD);
		deleteButton.setOnClickListener(new FamiliasDeleteClickListener(this));

		Button menuButton = (Button) findViewById(R.id.showMenuButton);
		menuButton.setOnClickListener(new FamiliasMenuClickListener(this));

		exitButton = (Button) findViewById(R.id.Button_salir);
		exitButton.setOnClickListener(new FamiliasExitClickListener(this));

		searchButton = (Button) findViewById(R.id.Button_buscar);
		searchButton.setOnClickListener(new FamiliasSearchClickListener(this));

		newButton.setOnClickListener(new FamiliasNewClickListener(this));

		searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
		printButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
		menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
		exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		/*
		 * For background color
		 */
		ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		if(DatabaseHelper.useCustomColors)
		{

			PrinterHelper.styleViewsCustom(root, true, titleColor, listBackgroundColor);
		}
		else
			{
			PrinterHelper.styleViews(root, true);
		}

		TextView viewTitle = (TextView) findViewById(R.id.TextView01);
		viewTitle.setBackgroundColor(headerColor);

		LinearLayout panel = (LinearLayout) findViewById(R.id.LinearLayout04);
		panel.setBackgroundColor(titleColor);

		panel = (LinearLayout) findViewById(R.id.LY_ENCABEZADO_TABLA);
		panel.setBackgroundColor(headerColor);

		if(DatabaseHelper.useCustomColors)
		{

			LinearLayout headLayout = (LinearLayout) findViewById(R.id.LY_ENCABEZADO_TABLA);
			PrinterHelper.styleViewsCustom(headLayout, true, titleColor, listBackgroundColor);
		}
		else
		{
			LinearLayout headLayout = (LinearLayout) findViewById(R.id.LY_ENCABEZADO_TABLA);
			PrinterHelper.styleViews(headLayout, true);
		}

		// All five buttons share one LayoutParams sized from ScreenMetrics, with half of
		// buttonMargin on each side: a buttonMargin of 10 gives 5 per side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));

		lp.setMargins(pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2);
		printButton.setLayoutParams(lp);
		menuButton.setLayoutParams(lp);
		exitButton.setLayoutParams(lp);
		searchButton.setLayoutParams(lp);
		newButton.setLayoutParams(lp);

		// INVISIBLE hides the button but keeps its space in the row.
		if(PrinterHelper.optionsText(pendientes.userRestrictions).contains("NOCREARFAMILIAS"))
		{
			newButton.setVisibility(View.INVISIBLE);
		}

		// The first load happens only after searchField and the adapter are in place.
		loadRows("", "");
		//Colores
		PrinterHelper.setLayoutColor((LinearLayout) findViewById(R.id.LY_ENCABEZADO_TABLA), headerColor + "");
		PrinterHelper.setTextViewColor((TextView) findViewById(R.id.TextView01), titleColor + "");
		PrinterHelper.setPanelColor((LinearLayout) findViewById(R.id.LinearLayout04), titleColor + "");

		// With custom colours these calls override the three just made, and they also colour the
		// search bar and the list.
		if(DatabaseHelper.useCustomColors)
		{
			((LinearLayout)searchField.getParent()).setBackgroundColor(DatabaseHelper.customHeaderColor);

			PrinterHelper.setLayoutColor((LinearLayout) findViewById(R.id.LY_ENCABEZADO_TABLA), DatabaseHelper.customTitleColor + "");
			PrinterHelper.setTextViewColor((TextView) findViewById(R.id.TextView01), DatabaseHelper.customHeaderColor + "");
			PrinterHelper.setPanelColor((LinearLayout) findViewById(R.id.LinearLayout04), DatabaseHelper.customTitleColor + "");

			listView.setBackgroundColor(DatabaseHelper.customTextColor);
			listView.setCacheColorHint(DatabaseHelper.customTextColor);
		}

		if(pendientes.skipButtonStyle==false) {
			// The ticket-button drawable applies only to button types in the comma list
			// 1,2,3,4,6,11,10. White text applies to every type whenever skipButtonStyle is false.
			if (PrinterHelper.listContains("1,2,3,4,6,11,10", ConstantTable.buttonType.stringValue()))
			{
				searchButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket), -1, null, null));
			}
			searchButton.setTextColor(Color.WHITE);
		}

		newButton.setPadding(3, 1, 3, 1);
		searchButton.setPadding(3, 1, 3, 1);
		printButton.setPadding(3, 1, 3, 1);

		// The gray style comes last, so it overrides the search button's background and white text
		// set above.
		if (AppFlags.grayButtonStyle) {
			searchButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.gris_btn_menu_loomis), 0xff000000, null, null));
			searchButton.setTextColor(Color.BLACK);
		}
	}

	//endregion

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the request or result code, so both saving and cancelling in the editor
		// refresh the list.
		loadRows("", "");
	}

	/** Deletes the ticked families after the user confirms. */
	final void deleteSelected() {
		app.ui.AlertDialogUtils.showConfirmThen(this, "¿Borrar las familias marcadas?", () -> {
			// Only rows whose column 0 is "1" are deleted, each by its ID with its own statement.
			// A failing row shows a toast and the loop goes on to the next.
			for (String[] row : rows) {
				if (!"1".equals(row[0])) continue;
				try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("DELETE FROM fa011997 WHERE ID=?")) {
					ps.setString(1, row[2]);
					ps.executeUpdate();
				} catch (java.sql.SQLException e) {
					ToastUtils.showToast("Error borrando familia " + row[2] + ": " + e);
				}
			}
			// One reload after all deletions, which also clears every remaining tick.
			loadRows("", "");
		});
	}

	/** One row per family: tick box (column 0), then id and name as text, whose tap is the list's item click. */
	static class FamiliasListAdapter extends BaseAdapter {
		final familias_lista owner;
		FamiliasListAdapter(android.content.Context context, familias_lista owner) { this.owner = owner; }
		/**
		 * Count and items read owner.rows on every call, so each replacement of rows must be
		 * followed by notifyDataSetChanged.
		 */
		@Override public int getCount() { return owner.rows.length; }
		@Override public Object getItem(int position) { return owner.rows[position]; }
		@Override public long getItemId(int position) { return position; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] data = owner.rows[position];
			// Row rendering is shared with the articles list. The label joins ID and name with two
			// spaces: ID 7 and BEBIDAS give "7  BEBIDAS".
			return articulos_lista.ArticleListAdapter.tickRow(owner, convertView, data, data[2] + "  " + data[4]);
		}
	}

	static class FamiliasPrintClickListener implements View.OnClickListener {
		final familias_lista owner;
		FamiliasPrintClickListener(familias_lista owner) { this.owner = owner; }
		/**
		 * The parameter passed to printList is never read there.
		 */
		@Override public void onClick(View v) { owner.printList(""); }
	}

	static class FamiliasDeleteClickListener implements View.OnClickListener {
		final familias_lista owner;
		FamiliasDeleteClickListener(familias_lista owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.deleteSelected(); }
	}

	static class FamiliasMenuClickListener implements View.OnClickListener {
		final familias_lista owner;
		FamiliasMenuClickListener(familias_lista owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.showOrderMenu(); }
	}

	static class FamiliasExitClickListener implements View.OnClickListener {
		final familias_lista owner;
		FamiliasExitClickListener(familias_lista owner) { this.owner = owner; }
		/**
		 * Finishes without setting a result.
		 */
		@Override public void onClick(View v) { owner.finish(); }
	}

	static class FamiliasSearchClickListener implements View.OnClickListener {
		final familias_lista owner;
		FamiliasSearchClickListener(familias_lista owner) { this.owner = owner; }
		/**
		 * A reload picks up the search field's current text, so this button runs the search.
		 */
		@Override public void onClick(View v) { owner.loadRows("", ""); }
	}

	static class FamiliasNewClickListener implements View.OnClickListener {
		final familias_lista owner;
		FamiliasNewClickListener(familias_lista owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.addNew(); }
	}
}
