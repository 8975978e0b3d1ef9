/*
 * Builds a sales report from the sales table, shows it in a list, exports it to a spreadsheet, or
 * prints it on a receipt printer. The filter labels and ids, plus the date text views, drive
 * obtenerListaCuentas. It builds the SQL into query, then either hands it to ExcelExporter or
 * fills rows and the total and count fields. imprimirListaCuentas runs that stored query again,
 * with fechaDesde and fechaHasta for its heading, so a list load must come before printing.
 * onCreate binds the views and gives this activity to every listener, the list adapter and
 * (through abrirFiltros) the filter dialog.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.ConstantTable;

/**
 * Keeps the current filter selection, the last built query and the last loaded result as fields,
 * so the listeners created in onCreate work on one shared state through their reference to this
 * activity.
 */
public class informe_ventas extends Activity {

	TextView tvZona;
	TextView tvPuesto;
	TextView tvFechaCierre;
	TextView tvDesde;
	TextView tvHasta;
	TextView tvCliente;
	TextView tvMinDesde;
	TextView tvMinHasta;
	TextView tvTotalVentas;
	ListView listCuentas;
	ProgressDialog dialog;
	/**
	 * Written by obtenerListaCuentas and read again by imprimirListaCuentas, so the printout
	 * follows whatever filters the last list load used.
	 */
	private String query = "";
	TextView tvNumVentas;

	// Datos de la lista: primer índice el campo, segundo la venta
	String rows[][] = new String[13][1000];
	/**
	 * Counts rows read in the fill loop; the progress bar is set before the increment, so it runs
	 * one row behind, for example 0 while the first row is copied.
	 */
	int rowIndex = 0;
	DecimalFormat dfEntero = new DecimalFormat("0");
	DecimalFormat df = new DecimalFormat("0.00");
	private com.bratatix.tpvand2.DatabaseHelper db;
	private String fechaDesde;
	private String fechaHasta;

	/**
	 * Parses the FECHA column text; finForm turns the parsed date into the shorter display form
	 * and drops the seconds.
	 */
	private SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

	/**
	 * Running totals and counts per IDCOBRO code: "C" feeds the cobradas pair, "P" the pendientes
	 * pair and "D" the other pair.
	 */
	private double totalCobradas = 0;
	private SimpleDateFormat finForm = new SimpleDateFormat("dd/MM/yy HH:mm");
	ProgressBar progressBar;
	double sumaTotales = 0;
	private double otherTotal = 0;
	private double pendientesTotal = 0;
	private int cobradasCount = 0;
	private int otherCount = 0;
	private int pendientesCount = 0;
	int totalRegistros = 0;
	String errorMessage = "";
	String filtroDesde = "";
	String filtroHasta = "";
	private String filtroMesa = "--TODAS--";
	String filtroPuesto = "--TODOS--";
	String idPuesto = "0";
	String filtroCliente = "--TODOS--";
	String idCliente = "0";
	String filtroZona = "--TODOS--";
	String idZona = "0";
	String idTipoVenta = "-1";
	String filtroTipoVenta = "--TODAS--";

	/**
	 * Resets sumaTotales, totalRegistros and rowIndex, then builds the date conditions and the
	 * full query. It then either exports or loads the rows. Failures are not thrown: they end in
	 * errorMessage, which carries the step marker reached.
	 */
	final void obtenerListaCuentas(boolean exportaExcel) {

		rowIndex = 0;
		sumaTotales = 0;
		totalRegistros = 0;
		String filtros = "";
		ResultSet rs = null;
		// Step marker updated as the method advances, so errorMessage shows how far it got, for
		// example "5" after the row count and before the fill loop.
		String varAuxiliar = "2";
		try {

			// Con fecha de cierre, las ventas anteriores a la hora de cierre cuentan para el día anterior
			if (PrinterHelper.nullToEmpty(tvFechaCierre.getText().toString()).equals("S")) {
				// Example with closingHour 6: a sale that ends at 03:00 moves back one day before
				// the comparison, so it counts in the previous day's range, while a sale at 07:00
				// is compared as is. A null or empty bound adds no condition.
				if (filtroDesde != null && !filtroDesde.equals(""))
					filtros += " AND IF (extract(HOUR from p1.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(p1.FECHA_FIN,INTERVAL 1 DAY),p1.FECHA_FIN) >='" + filtroDesde + "'";
				if (filtroHasta != null && !filtroHasta.equals(""))
					filtros += " AND IF (extract(HOUR from p1.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(p1.FECHA_FIN,INTERVAL 1 DAY),p1.FECHA_FIN) <='" + filtroHasta + "'";

			} else {
				// Without closing-time mode, FECHA_FIN is compared directly with the quoted filter
				// text.
				if (filtroDesde != null && !filtroDesde.equals(""))
					filtros += " AND p1.FECHA_FIN >='" + filtroDesde + "'";
				if (filtroHasta != null && !filtroHasta.equals(""))
					filtros += " AND p1.FECHA_FIN <='" + filtroHasta + "'";

			}

			varAuxiliar = "3";
			// Kept for the "Del ... al ..." heading that imprimirListaCuentas prints.
			fechaDesde = tvDesde.getText().toString();
			fechaHasta = tvHasta.getText().toString();

			// Joins zonas and mesas for the room and table names, and cl011997 twice, once for the
			// client and once for the operator. Only rows with ENLAZADO='S' and BORRADO=0 are
			// kept. "--EN CIERRE--" becomes an IN list from pendientes.puestosEnCierre and is left
			// out when that list is empty. Results are ordered by FECHA.
			query = ("SELECT sl.nombre AS NOMBRE_SALA, ms.nombre AS NOMBRE_MESA, p1.PROVEEDOR, cl.NOMBRE CLIENTE, op.NOMBRE OPERARIO, p1.FECHA_FAC, p1.FECHA_FIN AS FECHA, p1.SERIE, p1.ID_PUESTO,"
					+ "p1.N_PARTE, p1.NUMERO, p1.ID_SECCION, p1.ID_SINTOMA, p1.OBSERVACI2, p1.KILOMETROS, p1.TOTAL, p1.IDCOBRO from p1011997 p1 LEFT JOIN zonas sl on (sl.ID=p1.ID_SECCION) left join mesas ms on (ms.ID=p1.ID_SINTOMA) left join cl011997 cl on (cl.ID=p1.CODCLIENTE) left join cl011997 op on (op.ID=p1.ID_DEFECTO) where"
					+ " (p1.ENLAZADO='S') AND p1.BORRADO=0"
					+ (filtroPuesto.equals("--TODOS--") ? " " : filtroPuesto
					.equals("--EN CIERRE--") ? (PrinterHelper.nullToEmpty(
					pendientes.puestosEnCierre).equals("") ? ""
					: " AND p1.ID_PUESTO IN ("
					+ pendientes.puestosEnCierre + ")")
					: " AND p1.ID_PUESTO=" + idPuesto + " ")
					+ (filtroCliente.equals("--TODOS--") ? " "
					: " AND p1.CODCLIENTE = " + idCliente + " ")
					+ (filtroZona.equals("--TODOS--") ? " "
					: " AND p1.ID_SECCION=" + idZona + " ")
					+ (filtroTipoVenta.equals("--TODAS--") ? " "
					: " AND p1.TIPOVENTA=" + idTipoVenta + " ")

					+ filtros + " ORDER BY FECHA");

			// The export path sets rows to null and loads nothing itself; the exporter gets the
			// query and a heading such as "DESDE: <desde> <min>\nHASTA: <hasta> <min>".
			if (exportaExcel) {
				rowIndex = 0;
				rows = null;

				ContentResolver contentResolver = getContentResolver();

				String filtrosFecha = "DESDE: "
						+ tvDesde.getText().toString() + " "
						+ tvMinDesde.getText().toString() + "\nHASTA: "
						+ tvHasta.getText().toString() + " "
						+ tvMinHasta.getText().toString();

				ExcelExporter exporter = new ExcelExporter(this,
						contentResolver, "Ventas ", filtrosFecha, query,
						"", "", "");

			} else {

				// Reads twice: the first pass only counts rows to size the progress bar and the
				// rows table, then beforeFirst rewinds so the second pass can copy them, which
				// needs a result set that can scroll back.
				boolean obtenidosDatos = true;
				try {
					rs = DatabaseHelper.executeQuery(query);
					int cantidadRegistros = 0;
					while (rs.next()) {
						cantidadRegistros++;
					}

					progressBar.setMax(cantidadRegistros);
					varAuxiliar = "4";
					rs.beforeFirst();
					rowIndex = 0;

					// One slot per field and one column per sale; the loop writes slots 1–4 and
					// 6–16, so slots 0 and 5 stay null and slot 10 becomes an empty string.
					this.rows = new String[17][cantidadRegistros];

				} catch (OutOfMemoryError ee) {
					if (ee.toString().contains("java.lang.OutOfMemoryError")) {
						rows = null;

						rs.close();
						obtenidosDatos = false;
						Toast.makeText(this,
								"Demasiados Registros, reduzca la b\u00fasqueda",
								Toast.LENGTH_LONG).show();
					}

				}

				varAuxiliar = "5";
				if (obtenidosDatos) {

					int i = 0;
					// String fields go through nullToEmpty and intern(), so repeated values such
					// as room names share one instance across many rows.
					while (rs.next()) {
						progressBar.setProgress(rowIndex);
						rowIndex++;
						varAuxiliar = "6";
						rows[1][i] = (PrinterHelper.nullToEmpty(rs.getString("N_PARTE")).intern());
						rows[2][i] = (PrinterHelper.nullToEmpty(rs.getString("ID_SECCION")).intern());
						rows[3][i] = (PrinterHelper.nullToEmpty(rs.getString("ID_SINTOMA")).intern());
						rows[4][i] = (PrinterHelper.nullToEmpty(rs.getString("OBSERVACI2")).intern());
						if (rows[4][i] == null)
							rows[4][i] = "";
						varAuxiliar = "7";

						rows[7][i] = ("");
						if (rs.getString("ID_SECCION") != null) {

							String nuevaZona = (rs.getString("ID_SECCION"));

						}
						varAuxiliar = "8";

						rows[6][i] = (PrinterHelper.nullToEmpty(rs.getString("NOMBRE_SALA")).intern());
						rows[7][i] = (PrinterHelper.nullToEmpty(rs.getString("NOMBRE_MESA")).intern());
						rows[8][i] = ("q1");

						// Formatted with two decimals in the default locale, so 12.5 shows as
						// "12.50", or "12,50" where the comma is the decimal separator.
						rows[9][i] = df.format(rs.getDouble("TOTAL")).intern();
						varAuxiliar = "9";
						if (rows[10][i] == null)
							rows[10][i] = ("");

						Date d = new Date();

						// A FECHA value that can't be parsed shows "---" for that row instead of
						// ending the load.
						try {
							d = dt.parse(rs.getString("FECHA"));
							rows[11][i] = (finForm.format(d).intern());

						} catch (Exception e2) {
							rows[11][i] = ("---");
						}
						varAuxiliar = "9a";

						// Shows series and number joined by a slash, for example "A/125".
						rows[12][i] = (PrinterHelper.nullToEmpty(rs.getString("SERIE")).intern() + "/" + PrinterHelper.nullToEmpty(rs.getString("NUMERO")).intern());
						varAuxiliar = "9a1";
						rows[13][i] = (PrinterHelper.nullToEmpty(rs.getString("CLIENTE")).intern());

						varAuxiliar = "9a2";
						rows[14][i] = (PrinterHelper.nullToEmpty(rs.getString("OPERARIO")).intern());

						varAuxiliar = "9b";

						rows[15][i] = (PrinterHelper.nullToEmpty(rs.getString("ID_PUESTO")).intern());
						rows[16][i] = (PrinterHelper.nullToEmpty(rs.getString("IDCOBRO")).intern());

						varAuxiliar = "9c";

						// sumaTotales takes every row, while the three buckets below take only C,
						// P and D, so a row with any other IDCOBRO appears only in sumaTotales and
						// totalRegistros.
						sumaTotales += rs.getDouble("TOTAL");
						if (PrinterHelper.nullToEmpty(rs.getString("IDCOBRO"))
								.equals("C")) {
							totalCobradas += rs.getDouble("TOTAL");
							cobradasCount++;
						}
						varAuxiliar = "9d";
						if (PrinterHelper.nullToEmpty(rs.getString("IDCOBRO"))
								.equals("P")) {
							pendientesTotal += rs.getDouble("TOTAL");
							pendientesCount++;
						}
						if (PrinterHelper.nullToEmpty(rs.getString("IDCOBRO"))
								.equals("D")) {
							otherTotal += rs.getDouble("TOTAL");
							otherCount++;
						}

						totalRegistros++;

						i++;
					}

				}

			}
			if (rs != null)
				rs.close();

		} catch (Exception e3) {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e4) {
			}
			String msg = "INF001XSW23 " + e3.toString();


			errorMessage = msg + " " + varAuxiliar + " " + e3.toString();

		}

	}

	/**
	 * Opens FiltrosDialog filled with the current date text views and filter labels; the choices
	 * come back through FilterCallback, which is given this activity.
	 */
	final void abrirFiltros(String fechaApertura, String fechaCierre, String puesto,
					  String cliente, String TipoAlbaran) {
		String fCierre = PrinterHelper.nullToEmpty(tvFechaCierre.getText().toString());
		FiltrosDialog editor = new FiltrosDialog(this, "cliente",
				tvDesde.getText().toString(), tvHasta.getText()
				.toString(), tvMinDesde.getText().toString(),
				tvMinHasta.getText().toString(), fCierre, filtroPuesto, "",
				filtroCliente, filtroZona, "", filtroTipoVenta, "OPER FAM ", new FilterCallback(this));
		editor.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editor.show();
		return;
	}

	/**
	 * Prints in three guarded phases: header, detail and total. A header failure returns before
	 * any detail. A detail failure still lets the total print and the printer close.
	 */
	final void imprimirListaCuentas() {
		DecimalFormat dfa;
		int lineWidth;
		int salaWidth;
		int mesaWidth;
		String idFormat;
		String mesaFormat;
		String zonaFormat;
		String fechaFormat;
		String totalFormat;
		// Local total that hides the field: the printed total is summed again from the rows
		// printed, not taken from the list load.
		double sumaTotales;
		try {

			dfa = new DecimalFormat("0.00");
			SimpleDateFormat sdfFecha = new SimpleDateFormat(
					"dd/MM/yy HH:mm:ss");

			if (PrinterHelper.printerUnavailable(true))
				return;
			lineWidth = PrinterHelper.lineWidth;

			PrinterHelper.sendCode(PrinterHelper.currentPrinter);
			PrinterHelper.sendCode(PrinterHelper.codePageCommand);

			PrinterHelper.sendCode(PrinterHelper.centerCode);
			// When escapeCode3 holds that exact text and printerType is "99", the sequence goes
			// through linePrinter as normal text; otherwise escapeCode3 is sent as a code.
			if (PrinterHelper.escapeCode3.equals("u001b|tL")) {
				if (DatabaseHelper.printerType.equals("99")) {
					String laCommand = new StringBuilder().append("\u001b|tL").append("").toString();

					PrinterHelper.linePrinter.printNormal(laCommand);

				}
			} else
				PrinterHelper.sendCode(PrinterHelper.escapeCode3);

			PrinterHelper.resetCentroAndDomicilio();
			PrinterHelper.printLine(PrinterHelper.alignment, "");

			// Without a centering code the alignment is passed to printLine as "CENTRO"; when a
			// code was sent, alignment stays blank so the printer command does the centering.
			if (PrinterHelper.centerCode.equals(""))
				PrinterHelper.alignment = "CENTRO";
			else
				PrinterHelper.alignment = "";

			PrinterHelper.setSection("XNOMBRE");
			PrinterHelper.printLine(PrinterHelper.alignment, "INFORME DE VENTAS");

			PrinterHelper.setSection("XDETALLE");
			PrinterHelper.printLine(PrinterHelper.alignment, "");

			PrinterHelper.printLine(PrinterHelper.alignment, "");

			Date d = new Date();
			PrinterHelper.printLine(PrinterHelper.alignment, "Del "+fechaDesde+" al "+fechaHasta );

			PrinterHelper.sendCode(PrinterHelper.leftCode);
			if (PrinterHelper.leftCode.equals(""))
				PrinterHelper.alignment = "IZQUIERDA";
			else
				PrinterHelper.alignment = "";

			PrinterHelper.printLine(PrinterHelper.alignment, "");

			String hZona = "Sala";
			String hMesa = "Mesa";

			int columnWidth = 6;
			int zonaWidth = 15;
			int hTotal;
			// hTotal takes the first value of salaWidth, so the total column stays 9 wide after
			// salaWidth is recalculated below.
			salaWidth = 9;

			hTotal = salaWidth;

			// El ancho sobrante se reparte entre sala y mesa
			int remainingWidth = lineWidth - columnWidth - zonaWidth - salaWidth
					- 1;

			// Example with lineWidth 48: 48-6-15-9-1 = 17, so room and table get 8 each, and
			// 6+1+15+8+8+9 = 47 fits. Math.max keeps the widths at 1 or more on narrow lines,
			// where the division gives 0 or less.
			salaWidth = Math.max(1, remainingWidth / 2);
			mesaWidth = Math.max(1, remainingWidth / 2);

			idFormat = "%" + columnWidth + "s";

			mesaFormat = "%1$-" + mesaWidth + "s";
			zonaFormat = "%1$-" + salaWidth + "s";
			fechaFormat = "%1$-" + zonaWidth + "s";
			totalFormat = "%" + hTotal + "s";

			String id = String.format(idFormat, "Numero");
			String fecha = String.format(fechaFormat, "Fecha");
			String total = String.format(totalFormat, "Total");
			String zona = String.format(zonaFormat, hZona);
			String mesa = String.format(mesaFormat, hMesa);

			PrinterHelper.sendCode(PrinterHelper.highlightCode);
			// Lines of 40 or more print all columns on one row; narrower ones print number, date
			// and a 10-wide total, and each detail row adds a second line for room and table.
			if (lineWidth >= 40) {
				PrinterHelper.printLine(PrinterHelper.alignment, id + " "
						+ fecha + zona + mesa + total);
			} else {
				totalFormat = "%10s";
				total = String.format(totalFormat, "Total");

				PrinterHelper.printLine(PrinterHelper.alignment, id + " "
						+ fecha + total);
			}
			PrinterHelper.sendCode(PrinterHelper.normalCode);
			sumaTotales = 0;

		} catch (Exception ed) {
			String varAuxiliar = ed.toString();
			return;
		}

		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rs3 = null;
		try {
			rs = DatabaseHelper.executeQuery(query);
			Date fe = new Date();

			while (rs.next()) {
				String zona;
				String mesa;

				// Room and table names are looked up again by id for each row; with no match the
				// field is empty, and each lookup is closed before the next one.
				rs2 = DatabaseHelper
						.executeQuery("SELECT NOMBRE, TARIFA from zonas where ID="
								+ rs.getString("ID_SECCION"));
				if (rs2.first()) {
					zona = PrinterHelper.padField(rs2.getString("NOMBRE"), 0, salaWidth);
				} else
					zona = "";
				rs2.close();
				rs3 = DatabaseHelper
						.executeQuery("SELECT NOMBRE from mesas where ID="
								+ rs.getString("ID_SINTOMA"));
				if (rs3.first()) {
					mesa = PrinterHelper.padField(rs3.getString("NOMBRE"), 0, mesaWidth);
				} else
					mesa = "";
				rs3.close();

				fe = new Date();
				// TOTAL is read as text and parsed; a value that can't be parsed throws, which
				// ends the detail lines but keeps the total of the rows printed so far.
				String totalFactura = rs.getString("TOTAL");

				String numero = rs.getString("NUMERO");
				// On a parse failure fe keeps the current time, so the line shows the print time.
				try {
					fe = dt.parse(rs.getString("FECHA"));
				} catch (Exception e) {
				}
				String fecha2 = finForm.format(fe);

				String formatoNumero = String.format(idFormat, numero);
				String formatoFecha = String.format(fechaFormat, fecha2);

				String formatoTotal = String.format(totalFormat,
						dfa.format(Double.parseDouble(totalFactura)));

				String formatoZona = String.format(zonaFormat, zona);
				String formatoMesa = String.format(mesaFormat, mesa);

				if (lineWidth >= 40) {
					PrinterHelper.printLine(
							PrinterHelper.alignment,
							formatoNumero + " " + formatoFecha
									+ formatoZona + formatoMesa
									+ formatoTotal);
				} else {

					PrinterHelper.printLine(PrinterHelper.alignment,
							formatoNumero + " " + formatoFecha
									+ formatoTotal);

					// Seven spaces line up under the date: the 6-wide number column plus the
					// separating space.
					PrinterHelper.printLine(PrinterHelper.alignment,
							"       " + formatoZona + " "
									+ formatoMesa);

				}

				sumaTotales = sumaTotales + Double.parseDouble(totalFactura);

			}
		} catch (Exception e) {
			// Un error en el detalle no impide imprimir el total
		} finally {
			try {
				if (rs3 != null)
					rs3.close();
				if (rs2 != null)
					rs2.close();
				if (rs != null)
					rs.close();
			} catch (Exception e2) {
			}
		}

		// After the total, the print command and the close are sent for the configured printer
		// type, even when the detail phase failed.
		try {
			PrinterHelper.printLine(PrinterHelper.alignment, "");
			PrinterHelper.setSection("XNOMBRE");
			PrinterHelper.sendCode(PrinterHelper.highlightCode);

			PrinterHelper.printLine(PrinterHelper.alignment,
					"TOTAL VENTAS: " + dfa.format(sumaTotales));

			PrinterHelper.setSection("XDATOSCOMUNES");
			PrinterHelper.printLine(PrinterHelper.alignment, "");
			PrinterHelper.printLine(PrinterHelper.alignment, "");

			PrinterHelper.sendPrintCommand(DatabaseHelper.printerType);
			PrinterHelper.closePrinter(DatabaseHelper.printerType);

		} catch (Exception ed) {
			String varAuxiliar = ed.toString();

		}
	}

	/**
	 * Sets fullscreen and the layout and binds views and listeners, each listener receiving this
	 * activity. It adds the header row of the list and applies the colors from ConstantTable.
	 * Finally it sizes every button from ScreenMetrics.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Context ctx = this.getApplicationContext();
		PrinterHelper.applyWindowBackground(this);

		if (!pendientes.deviceInfo.contains("3nod-AJS"))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.finforme_ventas);

		LinearLayout mainLayout;

		// Devices whose deviceInfo contains that marker get the main layout resized to
		// pendientes.visibleWidth by informes.visibleHeight.
		if (pendientes.deviceInfo.contains("3nod-AJS")) {
			mainLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
			mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
					pendientes.visibleWidth, informes.visibleHeight));
		}
		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
		LinearLayout listMesasContainer = (LinearLayout) findViewById(R.id.LinearLayoutladolist);

		db = new com.bratatix.tpvand2.DatabaseHelper(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		listCuentas = (ListView) findViewById(R.id.list_cuentas);

		listCuentas.setAdapter(new SalesAdapter(this, this));

		tvDesde = (TextView) findViewById(R.id.TV_DESDE);
		tvMinDesde = (TextView) findViewById(R.id.TV_MINDESDE);

		tvHasta = (TextView) findViewById(R.id.TV_HASTA);
		tvMinHasta = (TextView) findViewById(R.id.TV_MINHASTA);

		tvFechaCierre = (TextView) findViewById(R.id.TV_FECHACIERRE);
		tvZona = (TextView) findViewById(R.id.TV_ZONA);
		tvPuesto = (TextView) findViewById(R.id.TV_PUESTO);

		tvCliente = (TextView) findViewById(R.id.TV_CLIENTE);

		Button filtrosButton = (Button) findViewById(R.id.BT_FILTROS);
		filtrosButton.setOnClickListener(new FilterClickListener(this));

		ImageButton btnExcel = (ImageButton) findViewById(R.id.BT_EXCEL);
		btnExcel.setOnClickListener(new ExcelClickListener(this));

		Button lanzarButton = (Button) findViewById(R.id.BT_LANZAR);
		lanzarButton.setOnClickListener(new LaunchClickListener(this));

		Button Cerrar = (Button) findViewById(R.id.Button_cerrar);
		Cerrar.setOnClickListener(new CloseClickListener(this));

		Button imprimir = (Button) findViewById(R.id.button_Imprimir);
		imprimir.setOnClickListener(new InformeVentasPrintClickListener(this));

		Button pdf = (Button) findViewById(R.id.button_PDF);
		pdf.setOnClickListener(new PdfClickListener(this));

		tvTotalVentas = (TextView) findViewById(R.id.text_totalventas);
		tvNumVentas = (TextView) findViewById(R.id.text_num_ventas);

		LayoutInflater mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The inflated row layout is added beside the list as its column header on a black
		// background.
		View frutas = mInflater.inflate(R.layout.filas_informe_ventas, null);

		listMesasContainer.addView(frutas);

		LinearLayout filasMesa = (LinearLayout) findViewById(R.id.filas_inf001);
		LinearLayout.LayoutParams frutasParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		filasMesa.setLayoutParams(frutasParams);
		filasMesa.setBackgroundColor(Color.BLACK);
		PrinterHelper.setGroupEnabled(
				(ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
						.getChildAt(0), true);

		// COLORES
		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout02a);

		ll.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

		ll = (LinearLayout) findViewById(R.id.LinearLayout02b);
		ll.setBackgroundColor(ConstantTable.mainColor.getInteger());

		TextView tb = (TextView) findViewById(R.id.textTitulo);
		tb.setBackgroundColor(ConstantTable.mainColor.getInteger());

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.LinearLayout01);
		ll1.setBackgroundColor(ConstantTable.mainColor.getInteger());

		listCuentas.setBackgroundColor(ConstantTable.listColor
				.getInteger());

		listCuentas.setCacheColorHint(ConstantTable.listColor
				.getInteger());

		LinearLayout lona = (LinearLayout) findViewById(R.id.LinearLayout01);
		PrinterHelper.setLinearBackground(lona, ConstantTable.secondaryColor.getInteger());

		// The Excel button background depends on buttonType: 2, 3, 4 and 10 pick a drawable, 6
		// tints the image, and any other value keeps the default.
		if (ConstantTable.buttonType.getIntValue() == 2)
			btnExcel.setBackgroundResource(R.drawable.btn_redondo02);
		else if (ConstantTable.buttonType.getIntValue() == 3)
			btnExcel.setBackgroundResource(R.drawable.btn_redondo03);
		else if (ConstantTable.buttonType.getIntValue() == 4)
			btnExcel.setBackgroundResource(R.drawable.btn_redondo04);
		else if (ConstantTable.buttonType.getIntValue() == 6)
			PrinterHelper.tintImageButton(btnExcel);
		else if (ConstantTable.buttonType.getIntValue() == 10)
			btnExcel.setBackgroundResource(R.drawable.btn_redondo10);

		if (PrinterHelper.nullToEmpty("northwind").toUpperCase().contains("EASYPOS"))
			PrinterHelper.setGroupEnabled(filasMesa, true);

		// One LayoutParams object is shared by all buttons, so they all get the same width, height
		// and margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) Math.round(ScreenMetrics.buttonWidth),
				(int) Math.round(ScreenMetrics.rowHeight));

		lanzarButton.setLayoutParams(params);
		params.setMargins(pendientes.buttonMargin, pendientes.buttonMargin, 0, pendientes.buttonMargin);

		Cerrar.setLayoutParams(params);
		imprimir.setLayoutParams(params);
		pdf.setLayoutParams(params);
		filtrosButton.setLayoutParams(params);

		btnExcel.setLayoutParams(params);

		// When Excel export is disabled the button is removed from the layout, not just hidden.
		if (DatabaseHelper.excelDisabled) {

			btnExcel.setVisibility(View.GONE);
		}



	}

}
