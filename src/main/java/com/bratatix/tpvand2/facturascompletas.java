/*
 * Shows three linked lists for complete invoices: the complete invoices from v1011997, the
 * simplified invoices from p1011997 linked to one of them, and the lines of the first of those
 * simplified invoices from p2011997. loadInvoices fills the static invoiceRows table, and
 * loadSimplifiedInvoices fills simplifiedInvoiceRows from facturaId and then calls loadLines on
 * its first row, which fills lineRows and refreshes the line list. The list adapters and listeners
 * receive this activity and read these arrays and fields. The options menu prints, emails,
 * regroups or cancels, and each action works on the N_PARTE in simplifiedInvoiceRows[0][1].
 * lineListView must have its adapter before loadLines runs, because loadLines notifies that
 * adapter.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.log.ErrorLog;
import app.mysqlutil.MySqlDbUtils;
import app.model.ConstantTable;
import app.nornerex.InvoiceRegrouper;
import app.dralero.NorneRexCancellation;
import app.ui.AlertDialogUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.ui2.MenuCallback;
import app.util.ObjectUtils2;
import app.util.RoundUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.io.IOException;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class facturascompletas extends Activity {
	private String clientId;
	/**
	 * Simplified invoices shown in the middle list, one row per invoice with 21 columns. Column 0
	 * is never filled. Column 1 holds N_PARTE, 5 and 6 hold the tariff and name from zonas, 7 the
	 * table name, 9 the formatted TOTAL, 11 the display date, 12 SERIE/NUMERO, 14 the client name,
	 * 18 IDCOBRO and 20 KILOMETROS.
	 */
	static String[][] simplifiedInvoiceRows;
	/**
	 * Lines of the first simplified invoice, one row per line. Columns 0 to 8 are filled by
	 * loadLines, and column 9 is never assigned.
	 */
	String[][] lineRows=new String[0][10];
	/**
	 * Number of rows in lineRows, set at the end of each successful loadLines.
	 */
	int lineCount=0;
	static DatabaseHelper database;
	private String errorMessage="";
	/**
	 * An empty value selects invoices of the current closure, where ID_CIERRE is 0 or NULL. Any
	 * other value is inserted into the query unquoted, as ID_CIERRE=value.
	 */
	private String cierreId="";
	/**
	 * Always two decimals, using the default locale's separator, so 12.5 becomes "12.50".
	 */
	private DecimalFormat moneyFormat = new DecimalFormat("0.00");

	/**
	 * The text "0" means nothing is selected. Menu options 1 and 2 refuse to act while
	 * selectedFacturaId is "0".
	 */
	String selectedCuentaId="0";
	String selectedFacturaId="0";
	int cuentaCount=0;
	int facturaCount=0;
	String unusedText="";
	/**
	 * Id of the complete invoice whose simplified invoices are loaded. A null or empty value is
	 * turned into "0" before use.
	 */
	String facturaId="";
	ListView simplifiedListView;
	/**
	 * Complete invoices shown in the top list, 20 columns per row. Column 1 holds id, 4
	 * OBSERVACI2, 7 and 15 PROVEEDOR, 9 the formatted TOTAL, 11 the display date, 12
	 * SERIE/N_FACTURA, 16 and 17 the post and point of sale, 18 IDCOBRO and 19 OBSERVACI3.
	 */
	static String[][] invoiceRows;
	ListView invoiceListView;
	ListView lineListView;


	/**
	 * Cancels the complete invoice that the account numParte belongs to. First the external
	 * cancellation runs. Then every simplified invoice linked to that invoice is unlinked, and the
	 * invoice's amounts are zeroed, with the old amounts kept in its observaci2 text. A
	 * RuntimeException is thrown when the account or the invoice is not found. Both statements are
	 * closed in finally, but the connection stays open.
	 */
	private void cancelSimplifiedInvoice(String numParte) throws SQLException, IOException {
		Connection conn = DatabaseHelper.getConnection();
		Statement rsStmt = conn.createStatement();
		try {
		ResultSet rs = rsStmt.executeQuery("SELECT id_factura FROM p1011997 WHERE n_parte = " + SqlUtils.quote(numParte));

		if (rs.first()) {
			int id_factura = rs.getInt("id_factura");
			// getInt returns 0 for a SQL NULL, so an account that is not linked to any invoice
			// also ends here.
			if (id_factura == 0)
				throw new RuntimeException("No se ha encontrado la factura");

			Statement facturaStmt = conn.createStatement();
			try {
			ResultSet facturaRs = facturaStmt.executeQuery("SELECT observaci2, total, iva, neto, importe FROM v1011997 WHERE id = " + id_factura);
			if (facturaRs.first()) {
				rs.close();
				// The cancellation runs before any local change. If it throws, the link and the
				// amounts stay as they were.
				NorneRexCancellation.cancelWithXml(pendientes.norneRexSettings, conn, "v1", id_factura);
				// Clears the link for all accounts pointing at this invoice, not just numParte.
				// This makes all of its simplified invoices available for invoicing again.
				MySqlDbUtils.executeSql(conn, "UPDATE p1011997 SET id_factura = NULL WHERE id_factura = " + id_factura);

				// The note goes before the existing observaci2 text, and a null old text counts as
				// empty. It records the amounts as read, before the UPDATE below sets them to
				// zero.
				String observaciones = "ANULADA EN FECHA " + SqlUtils.dateTimeFormat.format(new java.util.Date()) + "\n";
				observaciones += "DATOS ANTERIORES:\n";
				observaciones += "total: " + RoundUtils.roundTo(facturaRs.getDouble("total"), 2) + "\n";
				observaciones += "iva: " + RoundUtils.roundTo(facturaRs.getDouble("iva"), 2) + "\n";
				observaciones += "neto: " + RoundUtils.roundTo(facturaRs.getDouble("neto"), 2) + "\n";
				observaciones += "importe: " + RoundUtils.roundTo(facturaRs.getDouble("importe"), 2) + "\n";
				observaciones += "\n";
				observaciones += ObjectUtils2.defaultIfNull(facturaRs.getString("observaci2"),"");

				MySqlDbUtils.executeSql(conn, "UPDATE v1011997 " +
					"SET observaci2 = " + SqlUtils.quote(observaciones) +", total = 0, iva = 0, neto = 0, importe = 0 " +
					"WHERE id = " + id_factura);
			} else
				throw new RuntimeException("No se ha encontrado la factura");
			} finally {
				facturaStmt.close();
			}
		} else {
			throw new RuntimeException("No se ha encontrado la cuenta con n_parte " + numParte);
		}
		} finally {
			rsStmt.close();
		}
	}

	/**
	 * Rebuilds invoiceRows from v1011997, ordered by FECHA_FIN. When clientId is not "0" only that
	 * client's invoices are shown, with no closure filter. Otherwise only invoices of the closure
	 * named by cierreId are shown. Any exception ends in a toast and leaves invoiceRows holding
	 * whatever was built so far.
	 */
	private void loadInvoices(){
		Double invoiceTotal = 0.0;
		Integer       count = 0;
		SimpleDateFormat sDateFormat0=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		String mostrarCT="";
		String mostrarCliente="";
		String mostrarPuntoV="";
		if (!PrinterHelper.nullToEmpty(clientId).equals("0")) {
			mostrarCliente = " AND CODCLIENTE=" + SqlUtils.quote(clientId) + " ";
		} else
		{
			if (cierreId.equals("")) {
				mostrarCT="AND (ID_CIERRE=0 OR ID_CIERRE IS NULL)";
			}else{
				mostrarCT="AND (ID_CIERRE="+cierreId+")";
			}
		}
		if (!PrinterHelper.nullToEmpty(pendientes.puestoIds).equals("")) {
			mostrarPuntoV=" AND ID_PUESTO IN ("+pendientes.puestoIds+")";
		}
		// El filtro por puesto sólo se aplica al cierre actual ("" sin cliente, o "0")
		if (cierreId.equals("") && mostrarCliente.equals("") || cierreId.equals("0")){
			mostrarPuntoV=" "+mostrarPuntoV+" ";
		}else {
			mostrarPuntoV=" ";
		}
		try {
			String proc=
					"SELECT id, SERIE, N_FACTURA, N_PARTE, FECHA_FAC, FECHA_FIN, PROVEEDOR, "
							+ "OBSERVACI2,  TOTAL,  IMPORTE, IDCOBRO, ID_PUESTO, PUNTOVENTA, IDCOBRO, OBSERVACI3 "
						    + "from v1011997 where "
							+ "id>0 "
							+mostrarCT
							+mostrarPuntoV
							+mostrarCliente
							+ " ORDER BY FECHA_FIN";
			ResultSet querySet = DatabaseHelper.query(proc);
			if (querySet != null) {
				// The first pass only counts rows so the array can be sized. beforeFirst then
				// rewinds for the second pass, which needs a scrollable result set.
				int rowNumber=0;
				while (querySet.next()) {
					rowNumber=rowNumber+1;
				}
				invoiceRows = new String[rowNumber][20];
				querySet.beforeFirst();
				rowNumber=0;
				while (querySet.next()) {
					invoiceRows[rowNumber][1] = querySet.getString("id");
					invoiceRows[rowNumber][2] = "";
					invoiceRows[rowNumber][3] = "";
					invoiceRows[rowNumber][4] = PrinterHelper.nullToEmpty(querySet.getString("OBSERVACI2"));
					invoiceRows[rowNumber][5] = "0";
					invoiceRows[rowNumber][6] = "";
					invoiceRows[rowNumber][7] = querySet.getString("PROVEEDOR");
					invoiceRows[rowNumber][8] = "q1";
					invoiceRows[rowNumber][9] = moneyFormat.format(querySet.getDouble("TOTAL"));
					// FECHA_FIN must match yyyy-MM-dd kk:mm:ss, where kk is the hour from 1 to 24.
					// A value that does not parse throws ParseException, which is caught below.
					java.util.Date fechaFin=sDateFormat0.parse(querySet.getString("FECHA_FIN"));
					invoiceRows[rowNumber][11]=pendientes.displayDateFormat.format(fechaFin);
					invoiceRows[rowNumber][12] = querySet.getString("SERIE")+"/"+querySet.getString("N_FACTURA");
					// Column 10 is never assigned before this check, so it always ends up as "".
					if (invoiceRows[rowNumber][10] == null) {
						invoiceRows[rowNumber][10] = "";
					}
					invoiceTotal += querySet.getDouble("TOTAL");
					invoiceRows[rowNumber][13] = "0";
					invoiceRows[rowNumber][14] = "";
					count +=1;
					invoiceRows[rowNumber][15] = querySet.getString("PROVEEDOR");
					invoiceRows[rowNumber][16] = querySet.getString("ID_PUESTO");
					invoiceRows[rowNumber][17] = querySet.getString("PUNTOVENTA");
					invoiceRows[rowNumber][18] = PrinterHelper.nullToEmpty(querySet.getString("IDCOBRO"));
					invoiceRows[rowNumber][19] = PrinterHelper.nullToEmpty(querySet.getString("OBSERVACI3"));
					rowNumber=rowNumber+1;
				}
				querySet.close();
			}
		} catch (Exception e) {
			ToastUtils.showToast("q1XSW22_my " + e.toString());
		}
	}
	/**
	 * Rebuilds simplifiedInvoiceRows from the accounts linked (ENLAZADO='S') to facturaId. For
	 * each row it runs three more queries, for the zone, the table and the client, and it sums
	 * TOTAL per IDCOBRO code C, P and D. If an exception occurs, a toast is shown and the rows not
	 * yet reached stay null.
	 */
	final void loadSimplifiedInvoices(){
		Double invoiceTotal = 0.0; Double invoiceCasaf = 0.0; Double invoiceProvees = 0.0; Double invoiceDeudas = 0.0;
		Integer count = 0; Integer countCasaf = 0; Integer countProvees = 0; Integer countDeudas = 0;
		int rowNumber;
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		facturaId=PrinterHelper.nullOrEmptyToZero(facturaId);
		try {
			ResultSet querySet;
			String proc=
					"SELECT SERIE, NUMERO, N_PARTE, FECHA_FAC, FECHA_FIN, PROVEEDOR, ID_SECCION, ID_SINTOMA, "
							+ "ID_DEFECTO, OBSERVACI2, KILOMETROS, TOTAL,  "
							+ "IMPORTE, IDCOBRO, ID_PUESTO, PUNTOVENTA, IDCOBRO, OBSERVACI3 "
					+ "from p1011997 where "
						    + "(ENLAZADO='S') and id_factura="
							+facturaId
							+ " ORDER BY FECHA_FIN";
			querySet = DatabaseHelper.query(proc);
			if (querySet != null) {
				rowNumber=0;
				while (querySet.next()) {
					rowNumber=rowNumber+1;
				}
				simplifiedInvoiceRows = new String[rowNumber][21];
				querySet.beforeFirst();
				rowNumber=0;
				while (querySet.next()) {
					ResultSet qSet;
					String proced1="SELECT nombre, TARIFA from zonas where ID="
							+ SqlUtils.quote(querySet.getString("ID_SECCION")!=null ? querySet.getString("ID_SECCION") : "");
					qSet = DatabaseHelper.query(proced1); //ZONA
					boolean existe=qSet.next();
					simplifiedInvoiceRows[rowNumber][1] = querySet.getString("N_PARTE");
					simplifiedInvoiceRows[rowNumber][2] = querySet.getString("ID_SECCION");
					simplifiedInvoiceRows[rowNumber][3] = querySet.getString("ID_SINTOMA");
					simplifiedInvoiceRows[rowNumber][4] = querySet.getString("OBSERVACI2");// Texto de la tabla p1011997
					if (simplifiedInvoiceRows[rowNumber][4] == null) {simplifiedInvoiceRows[rowNumber][4] = "";}
					if (existe){
						simplifiedInvoiceRows[rowNumber][5] = qSet.getString("TARIFA"); // ID de la tarifa (zonas)
						simplifiedInvoiceRows[rowNumber][6] = qSet.getString("NOMBRE");
					}else{
						simplifiedInvoiceRows[rowNumber][5] = "0";
						simplifiedInvoiceRows[rowNumber][6] = "";
					}
					ResultSet qSet1;
					String proced2=
							"SELECT NOMBRE from mesas where ID="
									+ SqlUtils.quote(String.valueOf(querySet.getString("ID_SINTOMA")));
					qSet1 = DatabaseHelper.query(proced2); //MESAS
					if (qSet1.next()){
						simplifiedInvoiceRows[rowNumber][7] = qSet1.getString("NOMBRE");
					}else{
						simplifiedInvoiceRows[rowNumber][7] = "";
					}
					simplifiedInvoiceRows[rowNumber][8] = "q1";
					simplifiedInvoiceRows[rowNumber][9] = moneyFormat.format(querySet.getDouble("TOTAL"));
					java.util.Date fechaFin=sDateFormat.parse(querySet.getString("FECHA_FIN"));
					simplifiedInvoiceRows[rowNumber][11]=pendientes.displayDateFormat.format(fechaFin);
					simplifiedInvoiceRows[rowNumber][12] = querySet.getString("SERIE")+"/"+querySet.getString("NUMERO");
					if (simplifiedInvoiceRows[rowNumber][10] == null) {simplifiedInvoiceRows[rowNumber][10] = "";}
					invoiceTotal += querySet.getDouble("TOTAL");
					simplifiedInvoiceRows[rowNumber][13] = "0";
					ResultSet qSet2;
					String proced3=
							"SELECT NOMBRE from cl011997 where ID="
									+ PrinterHelper.nullToEmpty(querySet.getString("ID_DEFECTO")); // ID_DEFECTO es el ID del CLIENTE
					qSet2 = DatabaseHelper.query(proced3); //CLIENTES
					// Column 14 is only set when a client row exists. Otherwise it stays null.
					if (qSet2.first() == true) {
						simplifiedInvoiceRows[rowNumber][14] = qSet2.getString("NOMBRE");
					}
					qSet2.close();
					if (PrinterHelper.nullToEmpty(querySet.getString("IDCOBRO")).equals("C")) {
						invoiceCasaf += querySet.getDouble("TOTAL");
						countCasaf = countCasaf + 1;
					}
					if (PrinterHelper.nullToEmpty(querySet.getString("IDCOBRO")).equals("P")) {
						invoiceProvees += querySet.getDouble("TOTAL");
						countProvees = countProvees + 1;
					}
					if (PrinterHelper.nullToEmpty(querySet.getString("IDCOBRO")).equals("D")) {
						invoiceDeudas += querySet.getDouble("TOTAL");
						countDeudas = countDeudas + 1;
					}
					count = count + 1;
					simplifiedInvoiceRows[rowNumber][15] = querySet.getString("PROVEEDOR");
					simplifiedInvoiceRows[rowNumber][16] = querySet.getString("ID_PUESTO");
					simplifiedInvoiceRows[rowNumber][17] = querySet.getString("PUNTOVENTA");
					simplifiedInvoiceRows[rowNumber][18] = querySet.getString("IDCOBRO");
					simplifiedInvoiceRows[rowNumber][19] = PrinterHelper.nullToEmpty(querySet.getString("OBSERVACI3"));
					// A null or empty KILOMETROS is stored as "0".
					simplifiedInvoiceRows[rowNumber][20] = PrinterHelper.nullOrEmptyToZero(querySet.getString("KILOMETROS"));
					rowNumber=rowNumber+1;
					// Las líneas se cargan de la primera factura simplificada
					if (rowNumber==1){
						loadLines(querySet.getString("N_PARTE"));
					}
					qSet1.close();
					qSet.close();
				}
				querySet.close();
			}
		} catch (Exception e) {
			ToastUtils.showToast("q1XSW22_my " + e.toString());
		}
	}

	/**
	 * Loads the lines of account numToLook, ordered by NUM. The left join keeps lines that have no
	 * operator, with OPERARIO as null. Quantities and prices are formatted with moneyFormat, and
	 * the adapter is notified once the array is complete. On error, lineRows and lineCount may be
	 * out of step, and the message is toasted.
	 */
	final void loadLines(String numToLook){
		try {
			String consulta="SELECT p2.NUM, p2.DESCRIP, p2.CANTIDAD, p2.PRE_VENT, p2.IMPORTE, p2.REPAR, p2.PUESTO, p2.VALORINVITADO, cl.NOMBRE OPERARIO from p2011997 p2 left join cl011997 cl on (cl.ID=p2.OPERARIO) WHERE N_PARTE="+SqlUtils.quote(numToLook)+" ORDER BY NUM";
			ResultSet qSetL = DatabaseHelper.query(consulta);
			Integer rowNum=0;
			while (qSetL.next()) {
				rowNum+=1;	            }
			// A new array replaces the old one, so an account with no lines leaves an empty line
			// list.
			lineRows=new String[rowNum][10];
			rowNum=0;
			qSetL.beforeFirst();
			while (qSetL.next()) {
				lineRows[rowNum][0] = qSetL.getString("NUM");
				lineRows[rowNum][1] = qSetL.getString("DESCRIP");
				lineRows[rowNum][2] = moneyFormat.format(qSetL.getDouble("CANTIDAD"));
				lineRows[rowNum][3] = moneyFormat.format(qSetL.getDouble("PRE_VENT"));
				lineRows[rowNum][4] = moneyFormat.format(qSetL.getDouble("IMPORTE"));
				lineRows[rowNum][5] = qSetL.getString("REPAR");
				lineRows[rowNum][6] = moneyFormat.format(qSetL.getDouble("VALORINVITADO"));
				lineRows[rowNum][7] = qSetL.getString("OPERARIO");
				lineRows[rowNum][8] = qSetL.getString("PUESTO");
				rowNum=rowNum+1;
			}
			lineCount=rowNum;
			((BaseAdapter) lineListView.getAdapter()).notifyDataSetChanged();
			qSetL.close();
		} catch (Exception e) {
			errorMessage = "Cargarmesas " + e.toString();ToastUtils.showToast(errorMessage);
		}
	}

	/**
	 * Handles the result of request code 10, which carries the chosen closure. On RESULT_OK with
	 * extras, both lists are reloaded for that closure. A result of 0 (RESULT_CANCELED) changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (resultCode) {
				case RESULT_OK:
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						cierreId=bundle.getString("id_cierre");
						// Concatenating with "" turns a missing extra into the text "null" rather
						// than a null reference, so the later equals calls on cierreId cannot
						// throw.
						cierreId="" + cierreId;
						loadInvoices();
						loadSimplifiedInvoices();
					}
					((BaseAdapter) invoiceListView.getAdapter()).notifyDataSetChanged();
					break;
				case 0:
					break;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PrinterHelper.applyWindowBackground(this);
		setContentView(R.layout.ffacturascompletas);
		database=new DatabaseHelper(this);
		clientId = "0";
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras. id_cliente "0" means all clients, and any other
		// value limits the list to that client.
		clientId = bundle.getString("id_cliente");
		invoiceListView= (ListView) findViewById(R.id.list_cuentas);
		invoiceListView.setAdapter(new InvoiceListAdapter(this,this));
		invoiceListView.setOnItemLongClickListener(new InvoiceLongClickListener(this));
		invoiceListView.setOnItemClickListener(new FacturaItemClickListener(this));
		loadInvoices();
		// Resetting the static array here clears any rows left over from an earlier instance of
		// this screen.
		simplifiedInvoiceRows=new String[0][20];
		lineRows=new String[0][10];
		simplifiedListView= (ListView) findViewById(R.id.list_facturas);
		simplifiedListView.setAdapter(new SimplifiedInvoiceListAdapter(this,this));
		simplifiedListView.setOnItemLongClickListener(new SimplifiedInvoiceLongClickListener(this));
		simplifiedListView.setOnItemClickListener(new SimplifiedInvoiceClickListener(this));
		Button button_Cierres_anteriores = ((Button) findViewById(R.id.Button_Cierres_anteriores));
		button_Cierres_anteriores.setOnClickListener(new PreviousClosuresClickListener(this));
		Button button_PDF = ((Button) findViewById(R.id.BT_MAS));
		button_PDF.setOnClickListener(new PdfButtonClickListener(this));
		Button button02= ((Button) findViewById(R.id.Button02)); // Botón mail
		button02.setOnClickListener(new MailButtonClickListener(this));
		Button button_Imprimir= ((Button) findViewById(R.id.button_Imprimir));
		button_Imprimir.setOnClickListener(new PrintButtonClickListener(this));
		lineListView= (ListView) findViewById(R.id.list_lineas);
		lineListView.setAdapter(new LineListAdapter(this,this));
		((BaseAdapter) simplifiedListView.getAdapter()).notifyDataSetChanged();
		// For one specific device model with a screen taller than 700 pixels, the root layout is
		// forced to the full screen size.
		if (pendientes.deviceModel.contains("3nod-AJS") && (pendientes.screenHeight>700)) {
			((LinearLayout) findViewById(R.id.LinearLayout01)).setLayoutParams(new FrameLayout.LayoutParams(pendientes.screenWidth, pendientes.screenHeight));
		}
		// The previous-closures button is hidden when a single client is shown, because the client
		// filter ignores closures.
		if (!PrinterHelper.nullToEmpty(clientId).equals("0")) {
			button_Cierres_anteriores.setVisibility(View.GONE);
		}
		PrinterHelper.setGroupEnabled(((ViewGroup) ((ViewGroup) (this.findViewById(android.R.id.content))).getChildAt(0)),true);
		((LinearLayout) findViewById(R.id.LinearLayout02)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((LinearLayout) findViewById(R.id.LY_ENCABEZADO)).setBackgroundColor(ConstantTable.mainColor.getInteger());
		((LinearLayout) findViewById(R.id.LY_ENCABEZADO2)).setBackgroundColor(ConstantTable.mainColor.getInteger());
		((LinearLayout) findViewById(R.id.LY_ENCABEZADO3)).setBackgroundColor(ConstantTable.mainColor.getInteger());
		((LinearLayout) findViewById(R.id.LinearLay_lineas)).setBackgroundColor(ConstantTable.mainColor.getInteger());
		((TextView) findViewById(R.id.TextView012)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		simplifiedListView.setBackgroundColor(ConstantTable.listColor.getInteger());
		invoiceListView.setBackgroundColor(ConstantTable.listColor.getInteger());
		lineListView.setBackgroundColor(ConstantTable.listColor.getInteger());
		// The button height is the row height minus a fifth, in integer arithmetic, so a row
		// height of 75 gives 75 - 15 = 60.
		LinearLayout.LayoutParams layoutParama =new LinearLayout.LayoutParams ((int)Math.round(ScreenMetrics.buttonWidth),(int)Math.round(ScreenMetrics.rowHeight)-((int)Math.round(ScreenMetrics.rowHeight)/5));
		// Each margin is half of buttonMargin, rounded down, so 9 gives 4 on every side.
		layoutParama.setMargins((pendientes.buttonMargin)/2, (pendientes.buttonMargin)/2, (pendientes.buttonMargin)/2, (pendientes.buttonMargin)/2);
		button_Imprimir.setLayoutParams(layoutParama);
		button_PDF.setLayoutParams(layoutParama);
		button02.setLayoutParams(layoutParama);
		((TextView) findViewById(R.id.textView424)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView) findViewById(R.id.textView424)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
	}
	/**
	 * Runs the chosen menu option and always returns true. Options 1 and 2 need a selected
	 * invoice. Options 3 and 4 do not check the selection. With no simplified invoices loaded,
	 * reading row 0 throws, and in those two options the error is shown in the error dialog.
	 */
	public boolean handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			// PDF FACTURA COMPLETA
			pendientes.prepareMenuAction();
			if (selectedFacturaId.equals("0")) {
				PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA FACTURA");
			} else {
				PrinterHelper.printAccountInvoice(simplifiedInvoiceRows[0][1],true);
			}
			break;
		}
		case 2: {
			// ENVIARLA POR CORREO ELECTRÓNICO
			pendientes.prepareMenuAction();
			if (selectedFacturaId.equals("0")) {
				PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA FACTURA");
			} else {
				try {
					// N_PARTE must parse as an integer, and a NumberFormatException is caught
					// below. A false result shows no message.
					boolean ok=PrinterHelper.sendInvoiceByEmail(Integer.parseInt(simplifiedInvoiceRows[0][1]), null);
					if (ok) PrinterHelper.reportError("AVISO", "Correo electrónico enviado correctamente.");
				} catch (Exception ex) {
					ToastUtils.showToast("Error enviando mail "+ex.toString());
					ErrorLog.e("Error enviando mail", ex);
				}
			}
			break;
		}
		case 3: {
			try {
				Connection conn = DatabaseHelper.getConnection();
				// The regroup uses the first simplified invoice's N_PARTE and a connection from
				// DatabaseHelper. Any failure is shown in an error dialog.
				InvoiceRegrouper.regroupInvoice(conn, simplifiedInvoiceRows[0][1]);
				AlertDialogUtils.showWarningNoContext("Realizado con éxito. Suba la factura seleccionada por vía alternativa. Las nuevas facturas completas de las facturas simplificadas sobrantes se subiran por vía normal.");
			} catch (Exception e) {
				AlertDialogUtils.showErrorThrowable("Error corrigiendo factura", e);
			}
			break;
		}
		case 4: {
			try {
				cancelSimplifiedInvoice(simplifiedInvoiceRows[0][1]);
				AlertDialogUtils.showWarningNoContext("Realizado con éxito. Las facturas simplificadas vuelven a estar disponibles para ser facturadas.");
			} catch (Exception e) {
				AlertDialogUtils.showErrorThrowable("Error dando de baja factura", e);
			}
			break;
		}
		}
		return true;
	}
	/**
	 * The item ids 1 to 4 match the cases in handleMenuItem. The two corrective options only
	 * appear when InvoiceRegrouper accepts the unlock code.
	 */
	public void showOptionsMenu()
	{
		OptionsMenuDialog optionsMenu = new OptionsMenuDialog(this, (MenuCallback) this::handleMenuItem);

		optionsMenu.addItem(1, 1, 1, "PDF FACTURA COMPLETA.").setIcon(R.drawable.est_boton_circulo_rojo);
		optionsMenu.addItem(1, 2, 1, "FACTURA COMPLETA POR MAIL").setIcon(R.drawable.mail);
		if (InvoiceRegrouper.isUnlockCodeValid()) {
			optionsMenu.addItem(1, 3, 1, "CORREGIR PROBLEMA MAS DE 100 FACTURAS").setIcon(R.drawable.est_boton_circulo_rojo);
			optionsMenu.addItem(1, 4, 1, "DAR DE BAJA ESTA FACTURA").setIcon(R.drawable.est_boton_circulo_rojo);
		}
		optionsMenu.show();
	}
	/**
	 * Returns true, so the long press counts as handled but has no effect.
	 */
	final boolean onItemLongPress(View view, int position, long id)
	{
		return true;
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		// Returning true consumes the back key, so the screen cannot be closed with it. All other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true; // Se ignora la tecla atrás
		}
        return super.onKeyDown(keyCode, event);
    } 
	   
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
