/*
 * Lists suppliers, meaning rows of cl011997 with TIPO 'ACREEDOR'. The list can be searched, sorted
 * by name or by ID, and a new supplier can be created from a phone contact. loadList refills the
 * rows matrix and notifies the ListView's adapter, a ProveedoresListAdapter built with this
 * activity. showSortMenu sends the picked entry to handleMenuItem. onActivityResult reloads the
 * list when the proveedor editor returns (request 0). For a contact pick (request 100) it inserts
 * a row and opens that editor on it.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.UiThread;
import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.ui2.MenuCallback;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.sql.ResultSet;

public class proveedores extends Activity {

	/**
	 * Appended straight into ORDER BY; handleMenuItem only ever sets it to NOMBRE or ID.
	 */
	private String sortColumn = "NOMBRE";
	/**
	 * Starts as 1000x7 and is replaced by an exactly sized recordCount x 8 matrix on each load.
	 */
	String[][] rows = new String[1000][7];
	/**
	 * Comes from the "buscando" extra; a missing value falls back to "N".
	 */
	String searchFlag = "N";
	static Database db;
	private ListView listView;
	private EditText searchField;

	final void loadList() {

		rows = AppUtils.clearMatrix(rows);
		Integer counter = 0;
		String sql = "";
		try {

			// Single quotes are doubled so the search text cannot break out of the SQL literals
			String searchText = searchField.getText().toString().replace("'", "''");
			// A search matches the text anywhere in name, locality or address, and skips rows
			// whose BORRADO is 0, NULL or empty; typing pan gives LIKE '%pan%'.
			if (!searchText.equals("")) {
				sql = "SELECT * from cl011997 where TIPO='ACREEDOR' AND (BORRADO=0 OR BORRADO IS NULL OR BORRADO='') AND (NOMBRE LIKE '%"
						+ searchText
						+ "%' OR LOCALIDAD LIKE '%"
						+ searchText
						+ "%' OR DIRECCION LIKE '%"
						+ searchText
						+ "%') ORDER BY " + sortColumn;
			}

			// Without search text, every ACREEDOR row except ID 0 is listed, with no BORRADO
			// condition.
			if (searchText.equals("")) {
				sql = "SELECT * from cl011997 where TIPO='ACREEDOR' AND ID<>0 ORDER BY "
						+ sortColumn;
			}

			// First pass only counts the rows to size the matrix
			ResultSet cursor = Database.query(sql);
			// The count lets the matrix hold exactly as many rows as the query returns.
			int recordCount = 0;
			while (cursor.next()) {
				++recordCount;
			}

			rows = new String[recordCount][8];
			cursor.close();
			// The first cursor has been read to its end and closed, so the same SQL is run again
			// to read the values.
			cursor = Database.query(sql);

			// Column 2 holds the ID and column 4 the name. Column 6 is written twice, so it ends
			// up holding LOCALIDAD. Null values become empty strings and are trimmed.
			while (cursor.next()) {
				rows[counter][0] = "0";
				rows[counter][1] = "";
				rows[counter][2] = cursor.getString("ID");
				rows[counter][3] = "0";
				rows[counter][4] = AppUtils.nullToEmpty(
						cursor.getString("NOMBRE")).trim();
				rows[counter][5] = AppUtils.nullToEmpty(
						cursor.getString("TELEFONO")).trim();
				rows[counter][6] = AppUtils.nullToEmpty(
						cursor.getString("TELEFONO2")).trim();
				rows[counter][6] = AppUtils.nullToEmpty(
						cursor.getString("LOCALIDAD")).trim();
				counter = counter + 1;

			}
			cursor.close();
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		} catch (Exception e) {
			// A failing query is shown as a toast carrying the exception text.
			ToastUtils.showToast("3334cdd " + e.toString());
		}

	}

	/**
	 * IDs 1 to 3 match the entries built in showSortMenu; any other ID does nothing, and true is
	 * returned in every case.
	 */
	public boolean handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			sortColumn = "NOMBRE";
			loadList();
			break;
		}
		case 2: {
			sortColumn = "ID";
			loadList();
			break;
		}
		case 3: {
			// Opens the contacts picker; its result arrives in onActivityResult under request code
			// 100.
			Uri uri = ContactsContract.Contacts.CONTENT_URI;
			Intent intent = new Intent("android.intent.action.PICK", uri);
			startActivityForResult(intent, 100);
		}
		}

		return true;
	}

	/**
	 * Each entry's second argument is the item ID that handleMenuItem switches on.
	 */
	public void showSortMenu() {

		OptionsMenuDialog menuDialog = new OptionsMenuDialog(this,
				(MenuCallback) this::handleMenuItem);
		menuDialog
				.add(0, 1, 0, "Orden Nombre")
				.setIcon(R.drawable.ordenalfabetico);
		menuDialog
				.add(0, 2, 0, "Orden Creacion")
				.setIcon(R.drawable.ordenfecha);
		menuDialog
				.add(0, 3, 0, "Nuevo desde Agenda")
				.setIcon(R.drawable.android);
		menuDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 0 is the proveedor editor returning, so the list is reloaded to show its
		// changes.
		case 0:
			loadList();
			break;
		case 100:
			// A picker that returns no data ends here without inserting anything.
			if (data == null) {
				break;
			}
			Uri contactUri = data.getData();
			ContentResolver contentResolver = getContentResolver();

			// One row is inserted and one editor is opened for each row returned for the picked
			// contact URI.
			Cursor cursor = managedQuery(contactUri, null, null, null, null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String phone = "";
				// Only contacts flagged with a phone number are queried by CONTACT_ID. Each number
				// found is shown in a toast, and phone keeps the last one.
				if (Integer
						.parseInt(cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor phoneCursor = contentResolver
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
					while (phoneCursor.moveToNext()) {
						phone = phoneCursor
								.getString(phoneCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						ToastUtils.showToast(cursor
										.getString(cursor
												.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
										+ " "
										+ phoneCursor
												.getString(phoneCursor
														.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
					}
					phoneCursor.close();
				}
				// Dashes are stripped and quotes doubled, so 600-12-34 becomes 6001234. Only
				// NOMBRE and TELEFONO are inserted; saving in the editor then writes
				// TIPO='ACREEDOR'.
				String sql = "INSERT INTO cl011997 (NOMBRE, TELEFONO)  values ('"
						+ name.replace("'", "''") + "','"
						+ phone.replace("-", "").replace("'", "''") + "')";
				sql = sql.replace("cl011997", "cl011997");
				String id_cliente = Database.insert(sql);
				Intent intent = new Intent(this, proveedor.class);
				intent.putExtra("id_cliente", id_cliente);
				intent.putExtra("of", "2");
				// Request code 0 makes the list reload when the editor closes.
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyWindowBackground(this);
		setContentView(R.layout.fproveedores);
		UiThread.attach(this);
		db = new Database(this);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; getExtras returns null when there are none.
		searchFlag = extras.getString("buscando");
		if (searchFlag == null) {
			searchFlag = "N";
		}
		rows = AppUtils.clearMatrix(rows);
		searchField = (EditText) findViewById(R.id.ET_BUSCAR);
		listView = (ListView) findViewById(R.id.list_cuenta);
		// The adapter and each listener receive this activity.
		listView.setAdapter(new ProveedoresListAdapter(this, this));
		listView.setOnItemClickListener(new ProveedoresItemClickListener(this));
		listView.setOnItemLongClickListener(new ProveedoresItemLongClickListener(this));

		Button exitButton = (Button) findViewById(R.id.Button_salir);
		exitButton.setOnClickListener(new ExitClickListener(this));
		Button showMenuButton = (Button) findViewById(R.id.showMenuButton);
		showMenuButton.setOnClickListener(new ProveedoresMenuClickListener(this));
		Button newButton = (Button) findViewById(R.id.Button_nuevo);
		newButton.setOnClickListener(new ProveedoresNewClickListener(this));
		Button searchButton = (Button) findViewById(R.id.Button_buscar);
		searchButton.setOnClickListener(new ProveedoresSearchClickListener(this));

		// Must come after setAdapter, because loadList calls notifyDataSetChanged on the list's
		// adapter.
		loadList();

		View contentView = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		AppUtils.setGroupEnabled((ViewGroup) contentView, true);

		((LinearLayout) findViewById(R.id.LinearLayout05))
				.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((LinearLayout) findViewById(R.id.ly_inferior))
				.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView) findViewById(R.id.TextView01))
				.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		listView.setBackgroundColor(ConstantTable.listColor.getInteger());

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
			// The theme list colour replaces the listColor set above.
			listView.setBackgroundColor(Database.themeListColor);
		}
		// Outside EasyPOS, listed button types get the ticket-coloured search button, and its text
		// is white either way.
		if (!pendientes.isEasyPos) {
			if (AppUtils.csvContains("1,2,3,4,6,11,10",
					ConstantTable.buttonType.getValue())) {
				searchButton
						.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources()
								.getColor(R.color.colorBotonTicket),
								Color.WHITE, null, null));
			}
			searchButton.setTextColor(Color.WHITE);
		}

		ViewGroup topButtons = (ViewGroup) findViewById(R.id.ly_inferior);
		AppUtils.applyButtonLayout(topButtons, (int) Math.round(ScreenMetrics.buttonWidth),
				(int) Math.round(ScreenMetrics.rowHeight),
				(int) Math.round(ScreenMetrics.fontMedium), true, pendientes.buttonMargin / 2,
				pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2);

		// One params object with fixed width, height and half margins is shared by four buttons,
		// and it is set after applyButtonLayout, so these values are the last applied.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) Math.round(ScreenMetrics.buttonWidth),
				(int) Math.round(ScreenMetrics.rowHeight));
		buttonParams.setMargins(pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2,
				pendientes.buttonMargin / 2);

		showMenuButton.setLayoutParams(buttonParams);

		exitButton.setLayoutParams(buttonParams);
		searchButton.setLayoutParams(buttonParams);
		newButton.setLayoutParams(buttonParams);

		// Runs last, so under Loomis the search button is always black text on btn_conf_lanzar.
		if (BuildFlags.isLoomis) {
			searchButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
					getResources().getColor(R.color.btn_conf_lanzar),
					Color.BLACK, null, null));
			searchButton.setTextColor(Color.BLACK);
		}
	}

}
