/*
 * Activity that lists records of q1011997, with their zone, table and operator names, above the
 * q2011997 lines of one record. onCreate wires both lists and the header listeners, then calls
 * loadCuentas. loadCuentas fills the static cuentas array and calls loadLineas for the first
 * record, which sets productos and lineasCount. The NOMCLIENTE header changes order_by and
 * reloads. The options menu can truncate both tables, and deleteCuenta removes one record with its
 * lines. Every reload ends by notifying the list adapters.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.ConstantTable;
import app.ui.ScreenUtils;
import app.ui.ToastUtils;

public class conflictos extends Activity {

	ListView listaCuentas;
	private ListView listaLineas;

	private TextView HORA;
	private TextView NUMERO;
	private TextView SALA;
	private TextView MESA;
	private TextView IMPORTE;
	private TextView COBRO;
	private TextView NOMCLIENTE;
	private TextView PUESTO;
	private TextView OPERARIO;
	/**
	 * Static, so it is shared by all instances. It is replaced in each onCreate and used by
	 * loadCuentas.
	 */
	static Database DB;
	/**
	 * Column layout: 0 N_PARTE, 1 id, 2 ID_SECCION, 3 ID_SINTOMA, 4 OBSERVACI2, 5 zone TARIFA, 6
	 * zone name, 7 table name, 8 "q1", 9 TOTAL, 10 empty, 11 FECHA_FIN for display, 12
	 * SERIE/NUMERO, 13 ID_DEFECTO, 14 operator, 15 PROVEEDOR, 16 ID_PUESTO, 17 PUNTOVENTA, 18
	 * IDCOBRO, 19 OBSERVACI3, 20 KILOMETROS, 22 TIPO.
	 */
	static String[][] cuentas;

	private String errores = "";
	private String informe = "";

	/**
	 * Starts with zero rows. loadLineas replaces it with exactly one row per line: NUM, DESCRIP,
	 * quantity, price, amount, REPAR, VALORINVITADO, operator, PUESTO.
	 */
	String[][] productos = new String[0][10];
	private Button btn_imprimir;

	/**
	 * Number of valid rows in productos. loadLineas sets it, and loadCuentas zeroes it when no
	 * record remains.
	 */
	int lineasCount = 0;
	/**
	 * Reset at the start of each loadCuentas and incremented once per record read.
	 */
	int pedcount = 0;

	/**
	 * df always shows two decimals, so 12.5 becomes "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private DecimalFormat df2 = new DecimalFormat("0.000");


	/**
	 * "0" means no record is selected, and deleteCuenta then only shows a warning.
	 */
	String cuentaSelected = "0";
	int cuentaIndex = 0;
	String cuentaSelectedView = "";

	/**
	 * Appended verbatim to the record query after "order by". The default sorts by end date.
	 */
	String order_by = "fecha_fin";

	/**
	 * Rebuilds cuentas in order_by order, looks up each record's zone name and tariff, and loads
	 * the lines of the first record only (with no record, the lines empty). Any exception ends in
	 * a toast and leaves cuentas partly filled. The adapter is notified either way.
	 */
	final void loadCuentas () {
		pedcount = 0;
		Double vt = 0.0;

		// kk is the 1–24 hour field. FECHA_FIN must match this pattern, or the parse throws and
		// the catch stops filling the rows.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

		Date t;
		int pos = 0;
		try {
			ResultSet rs = DB.query(
							"SELECT op.nombre nombre_operario, ms.nombre nombre_mesa, ms.numero numero_mesa"
									+ ", p1.id, coalesce(p1.SERIE,'') SERIE, coalesce(p1.NUMERO,'') NUMERO, p1.N_PARTE, p1.FECHA_FAC, p1.FECHA_FIN, p1.PROVEEDOR, p1.ID_SECCION, p1.ID_SINTOMA, p1.ID_DEFECTO, p1.OBSERVACI2, p1.KILOMETROS, p1.TOTAL, "
									+ " p1.IMPORTE, p1.IDCOBRO, p1.ID_PUESTO, p1.PUNTOVENTA, p1.IDCOBRO, p1.OBSERVACI3, p1.PDACONFLICTO, p1.TIPO from q1011997 p1"
									+ " left join mesas ms on ms.id=p1.id_sintoma"
									+ " left join cl011997 op on op.id=p1.id_defecto"
									+ " where 1=1 order by " + order_by);
			if (rs != null) {
				int total = 0;
				// First pass counts rows so the array is sized exactly. The beforeFirst rewind
				// below requires a scrollable result set.
				while (rs.next()) {
					total++;
				}
				// rellenar el array con los datos
				cuentas = new String[total][23];
				rs.beforeFirst();

				pos = 0;
				while (rs.next()) {
					// One zone lookup per record. A null ID_SECCION is bound as an empty string.
					PreparedStatement ps2 = Database.getConnection().prepareStatement(
							"SELECT nombre, TARIFA from zonas where ID=?");
					ps2.setString(1, rs.getString("ID_SECCION") != null ? rs
							.getString("ID_SECCION") : "");
					ResultSet rs2 = ps2.executeQuery();
					// When no zone row matches, the tariff becomes "0" and the zone name becomes
					// empty.
					boolean ok = rs2.next();// only one iteration expected

					pedcount++;
					cuentas[pos][0] = rs.getString("N_PARTE");
					cuentas[pos][1] = rs.getString("id");
					cuentas[pos][2] = rs.getString("ID_SECCION");
					cuentas[pos][3] = rs.getString("ID_SINTOMA");
					cuentas[pos][4] = rs.getString("OBSERVACI2");
					if (cuentas[pos][4] == null) {
						cuentas[pos][4] = "";
					}
					if (ok) {
						cuentas[pos][5] = rs2.getString("TARIFA");
						cuentas[pos][6] = rs2.getString("NOMBRE");
					} else {
						cuentas[pos][5] = "0";
						cuentas[pos][6] = "";
					}
					if (rs.getString("nombre_mesa") != null) {
						cuentas[pos][7] = rs.getString("nombre_mesa");
					} else {
						cuentas[pos][7] = "";
					}
					cuentas[pos][8] = "q1";
					cuentas[pos][9] = df.format(rs.getDouble("TOTAL"));
					t = s.parse(rs.getString("FECHA_FIN"));
					cuentas[pos][11] = pendientes.displayDateFormat.format(t);
					// SERIE and NUMERO are coalesced to '' in the query, so a record with no serie
					// and number 15 shows "/15".
					cuentas[pos][12] = rs.getString("SERIE") + "/"
							+ rs.getString("NUMERO");
					// Column 10 is never assigned above, so this always stores "".
					if (cuentas[pos][10] == null) {
						cuentas[pos][10] = "";
					}
					vt = vt + rs.getDouble("TOTAL");
					cuentas[pos][13] = AppUtils.nullToEmpty(rs.getString("ID_DEFECTO"));
					cuentas[pos][14] = rs.getString("nombre_operario");
					cuentas[pos][15] = rs.getString("PROVEEDOR");

					cuentas[pos][16] = rs.getString("ID_PUESTO");
					cuentas[pos][17] = rs.getString("PUNTOVENTA");
					cuentas[pos][18] = rs.getString("IDCOBRO");
					cuentas[pos][19] = AppUtils.nullToEmpty(rs.getString("OBSERVACI3"));
					cuentas[pos][20] = AppUtils.nullOrEmptyToZero(rs
							.getString("KILOMETROS"));
					cuentas[pos][22] = AppUtils.nullOrEmptyToZero(rs.getString("TIPO"));


					pos++;

					// pos is 1 just after the first record is stored, so after every reload the
					// lines panel shows the first record in the current order.
					if (pos == 1) {
						loadLineas(rs.getString("id")); // lineas de la primera cuenta
					}
					rs2.close();
					ps2.close();
				}
				rs.close();
				// With no record left, the lines panel empties too.
				if (pos == 0) {
					lineasCount = 0;
					((BaseAdapter) listaLineas.getAdapter()).notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			// Rows not yet filled keep null entries, because the array was already allocated at
			// full size.
			ToastUtils.showToast("q1XSW22_my " + e.toString());
		}
		// Notified even after an exception, so the list always redraws from whatever cuentas now
		// holds.
		BaseAdapter cu = (BaseAdapter) listaCuentas.getAdapter();
		cu.notifyDataSetChanged();

	}

	/**
	 * Deletes the header row and its lines for cuentaSelectedView, then reloads the list.
	 */
	final void deleteCuenta () {

		if (!cuentaSelected.equals("0")) {

			Database.execute("delete from q1011997 where id="+cuentaSelectedView);
			// Lines are matched on q1_id, the header id deleted on the line above.
			Database.execute("delete from q2011997 where q1_id="+cuentaSelectedView);

			loadCuentas();
		} else {
			AppUtils.reportError("AVISO",
					"DEBE SELECCIONAR UNA CUENTA");
		}

	}
	/**
	 * Empties both tables and reloads, which also clears the lines panel through the pos == 0
	 * branch. It is reached from menu item 1.
	 */
	private void clearAll () {

		Database.execute("truncate table q1011997");
		Database.execute("truncate table q2011997");

		loadCuentas();
	}

	final void loadLineas (String cue) {
		try {
			String c = "SELECT q2.NUM, q2.DESCRIP, q2.CANTIDAD, q2.PRE_VENT, q2.IMPORTE, q2.REPAR, q2.PUESTO, q2.VALORINVITADO, cl.NOMBRE OPERARIO from q2011997 q2 left join cl011997 cl on (cl.ID=q2.OPERARIO) WHERE q1_id=?"
					+ " ORDER BY NUM";
			// Scrollable type is required because the rows are counted first and then rewound with
			// beforeFirst.
			PreparedStatement ps = Database.getConnection().prepareStatement(c,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, cue);
			ResultSet rs = ps.executeQuery();

			Integer pos3 = 0;
			if(rs==null) return;
			while (rs.next()) {
				pos3++;
			}
			// Sized to the counted rows; a record without lines gives an empty array and
			// lineasCount 0.
			productos = new String[pos3][10];

			pos3 = 0;
			rs.beforeFirst();
			while (rs.next()) {
				productos[pos3][0] = rs.getString("NUM");
				productos[pos3][1] = rs.getString("DESCRIP");
				// With the fraction limits set in onCreate, quantity 2.5 shows "2.5" and 3 shows
				// "3".
				productos[pos3][2] = df2.format(rs.getDouble("CANTIDAD"));
				productos[pos3][3] = df.format(rs.getDouble("PRE_VENT"));
				productos[pos3][4] = df.format(rs.getDouble("IMPORTE"));

				productos[pos3][5] = rs.getString("REPAR");
				productos[pos3][6] = df.format(rs.getDouble("VALORINVITADO"));
				productos[pos3][7] = rs.getString("OPERARIO");
				productos[pos3][8] = rs.getString("PUESTO");

				pos3++;
			}
			// Set only after the array is filled, so on an exception lineasCount keeps its
			// previous value.
			lineasCount = pos3;

			ListView l = listaLineas;
			BaseAdapter ca = (BaseAdapter) l.getAdapter();
			ca.notifyDataSetChanged();

			rs.close();
			ps.close();

		} catch (Exception e) {
			// The message is also kept in errores.
			ToastUtils.showToast(errores = "Cargarmesas "+e.toString());

		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppUtils.applyWindowBackground(this);


		setContentView(R.layout.fconflictos);

		// Must be set before loadCuentas, which queries through DB.
		DB = new Database(this);

		listaCuentas = (ListView) findViewById(R.id.list_cuentas);

		// Both adapters must exist before loadCuentas, which casts getAdapter() to BaseAdapter and
		// notifies it.
		listaCuentas.setAdapter(new ConflictosCuentasAdapter(this,this));
		listaCuentas.setOnItemLongClickListener(new ConflictosCuentaLongClickListener(this));
		listaCuentas
				.setOnItemClickListener(new ConflictosCuentaClickListener(this));

		// Buttons are a fifth wider and a fifth shorter than the base size, using integer
		// division: width 100 gives 120, height 52 gives 52 − 10 = 42.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((int) Math
				.round(ScreenMetrics.buttonWidth)
				+ (int) Math.round(ScreenMetrics.buttonWidth) / 5,
				(int) Math.round(ScreenMetrics.rowHeight)
						- (int) Math.round(ScreenMetrics.rowHeight) / 5);
		// Half the shared button margin on every side, for example 9 gives 4.
		int mbs = pendientes.buttonMargin / 2;
		lp2.setMargins(mbs, mbs, mbs, mbs);

		HORA = (TextView) findViewById(R.id.HORA);
		NUMERO = (TextView) findViewById(R.id.NUMERO);
		SALA = (TextView) findViewById(R.id.SALA);
		MESA = (TextView) findViewById(R.id.MESA);
		IMPORTE = (TextView) findViewById(R.id.IMPORTE);
		COBRO = (TextView) findViewById(R.id.COBRO);
		NOMCLIENTE = (TextView) findViewById(R.id.NOMCLIENTE);
		PUESTO = (TextView) findViewById(R.id.PUESTO);
		OPERARIO = (TextView) findViewById(R.id.OPERARIO);
		HORA.setOnClickListener(new ConflictosHoraClickListener(this));
		NUMERO.setOnClickListener(new ConflictosNumeroClickListener(this));
		SALA.setOnClickListener(new ConflictosSalaClickListener(this));
		MESA.setOnClickListener(new ConflictosMesaClickListener(this));
		IMPORTE.setOnClickListener(new ConflictosImporteClickListener(this));
		COBRO.setOnClickListener(new ConflictosCobroClickListener(this));
		// Only this header is wired to the PROVEEDOR-then-date sort.
		NOMCLIENTE.setOnClickListener(new ConflictosSortClickListener(this));
		PUESTO.setOnClickListener(new ConflictosPuestoClickListener(this));
		OPERARIO.setOnClickListener(new ConflictosOperarioClickListener(this));

		Button b2 = (Button) findViewById(R.id.Button02);
		b2.setLayoutParams(lp2);
		b2.setOnClickListener(new ConflictosCloseClickListener(this));

		Button btn_MAS = (Button) findViewById(R.id.BT_MAS);
		btn_MAS.setLayoutParams(lp2);
		btn_MAS.setOnClickListener(new ConflictosMasClickListener(this));

		btn_imprimir = (Button) findViewById(R.id.button_Imprimir);
		btn_imprimir.setLayoutParams(lp2);
		btn_imprimir.setOnClickListener(new ConflictosImprimirClickListener(this));

		Button btn_anular = (Button) findViewById(R.id.Button_anular);
		btn_anular.setLayoutParams(lp2);
		btn_anular.setOnClickListener(new ConflictosAnularClickListener(this));
		// ---------- LINEAS----------------------------

		listaLineas = (ListView) findViewById(R.id.list_lineas);

		listaLineas.setAdapter(new ConflictosLineasAdapter(this,this));

		AppUtils.layoutDisableRecursive(((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)),true);

		// The extra panel is coloured only in landscape.
		if(ScreenUtils.isLandscape())
			((LinearLayout) findViewById(R.id.LinearLayout102b)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());

		LinearLayout LinearLayout01 = (LinearLayout) findViewById(R.id.LinearLayout02);
		LinearLayout01.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

		LinearLayout LinearLayout_ENCABEZADO = (LinearLayout) findViewById(R.id.LY_ENCABEZADO);
		LinearLayout_ENCABEZADO.setBackgroundColor(ConstantTable.mainColor.getInteger());

		LinearLayout LinearLayout02 = (LinearLayout) findViewById(R.id.LY_ENCABEZADO2);
		LinearLayout02.setBackgroundColor(ConstantTable.mainColor.getInteger());

		LinearLayout LinearLayout_lineas = (LinearLayout) findViewById(R.id.LinearLay_lineas);
		LinearLayout_lineas.setBackgroundColor(ConstantTable.mainColor.getInteger());

		TextView TextView01 = (TextView) findViewById(R.id.TextView012);
		TextView01.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

		listaCuentas.setBackgroundColor(ConstantTable.listColor.getInteger());
		listaLineas.setBackgroundColor(ConstantTable.listColor.getInteger());


		// Overrides the pattern's three fixed decimals to zero to three optional ones.
		df2.setMaximumFractionDigits(3);
		df2.setMinimumFractionDigits(0);

		// Runs last, once the database, lists and adapters are ready.
		loadCuentas();

	}

	public boolean handleMenuItem(MenuItem item) {
		if (item.getItemId() != 1) {
			return true;
		}
		clearAll();
		return true;
	}

	public void showOptionsMenu() {
		OptionsMenuDialog dialog = new OptionsMenuDialog(this, this::handleMenuItem);
		dialog.addItem(1, 1, 1, "BORRAR TODOS").setIcon(R.drawable.est_boton_circulo_rojo);
		dialog.show();
	}

	/**
	 * Returns true with no other effect.
	 */
	final boolean onCuentaLongClick (View view, int position, long id) {
		return true;
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// The back key is consumed, so this screen is not closed by it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestoreInstanceState (Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
