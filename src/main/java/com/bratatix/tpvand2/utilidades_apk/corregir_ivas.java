/*
 * Screen that lists sales in a chosen date and time range, station list, zone and tax, grouping
 * each sale's lines by tax, and that can rewrite those lines' taxes in the database. onCreate
 * builds the views, loads the tax table into ivas and fills both tax spinners from it. The loaders
 * then read ivas at the spinners' selected positions. loadInvoices compares each sale's lines
 * against a chosen source tax and can switch them to the desired tax. loadInvoicesWithTax lists
 * lines whose tax differs from their article's tax and can set the article's tax. Both write into
 * the shared grid and record failures in errorText instead of throwing.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;
import com.google.common.base.Strings;
import com.bratatix.tpvand2.DatabaseHelper;

import dialogs.DatePickerDialog;
import dialogs.TimePickerDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class corregir_ivas extends Activity {
	ListView listCuentas;
	private DatabaseHelper database;
	private ProgressBar progressBar;

	private LinearLayout layoutList;
	private LinearLayout layoutMain;
	private LinearLayout layoutRows;

	CheckBox checkDelete;
	CheckBox checkIvaFicha;
	private CheckBox checkIvaIncluded;
	private EditText editIdIva;
	TextView textTo;
	private TextView textZona;
	private EditText editPuesto;
	private Button buttonLaunch;
	private Button buttonClose;
	TextView textFrom;
	TextView textFromMin;
	TextView textToMin;
	private Spinner spinnerIva;
	private ArrayAdapter<String> adapterIva;
	private Spinner	spinnerIvaDesired;
	private ArrayAdapter<String> adapterIvaDesired;
	/**
	 * Rebuilt from the SELECT text on every load, then extended with the station, zone and tax
	 * filters.
	 */
	private String queryBase;
	private String whereClause = "";
	private String message = "";
	private String fullQuery = "";
	private String errorInfo = "";
	/**
	 * The first index is the column and the second is the row. Columns: 1 sale number, 6 sale
	 * TOTAL, 7 TOTAL minus the summed lines, 8 row kind ("1" header, "2" line), 10 amount, 11
	 * base, 12 tax amount, 13 rate, 14 TIPO, 15 date, 16 SERIE/NUMERO, 17 client, 18 and 20 check
	 * result, 19 station, 21 article tax code. Each loader reallocates it.
	 */
	String[][] grid = new String[22][2];
	private Context context;
	int progress = 0;
	TextView textTotalSales;
	TextView textSalesCount;
	DecimalFormat intFormat = new DecimalFormat("0");
	DecimalFormat moneyFormat = new DecimalFormat("0.00");
	/**
	 * Parses the FECHA text read from the database; the result is shown with displayDateFormat.
	 */
	private SimpleDateFormat dbDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd kk:mm:ss");
	private SimpleDateFormat displayDateFormat = new SimpleDateFormat(
			"dd/MM/yy HH:mm");
	ProgressDialog progressDialog;

	private double amountSum = 0.0D;
	double totalSales = 0.0D;
	private double ivaTotal = 0.0D;
	private double ivaSum = 0.0D;
	private int rowNumber = 0;
	private int queryCount = 0;
	private int groupCount = 0;
	int salesCount = 0;
	String errorText = "";

	private String clientLabel = "cliente";
	String dateFrom = "";
	String dateTo = "";

	private String zoneAll = "--TODAS--";
	private String ivaFilterId = "0";
	private String puestoAll = "--TODOS--";

	private String puestoFilterId = "0";
	private String zonaFilter = "--TODOS--";
	private String zonaFilterId = "0";

	/**
	 * One row per tax: ID, description, CODIGO, and rate taken from the TIPO column. loadIvas puts
	 * two fixed rows first: row 0 is "not selected" with ID "-", and row 1 has an empty code.
	 */
	private String[][] ivas = new String[1][4];

	/**
	 * Fills grid with one header row per sale and one row per tax group of its lines. When
	 * checkDelete is ticked, it also rewrites each sale's taxes through applyNewIva.
	 */
	final void loadInvoices(boolean checkFirst) {
		progress = 0;

		totalSales = 0.0D;
		salesCount = 0;
		// The catch appends this marker to the error text: "2" while building the date filters,
		// "3" after them, "4" once rows are counted.
		String stage = "2".intern();
		int idx = 0;

		try {
			whereClause = "";
			// Lines are joined through the WHERE condition, so only sales with at least one line
			// are returned. The trailing space lets the filters be appended as " AND ...".
			queryBase = "SELECT sl.nombre AS NOMBRE_SALA, ms.nombre AS NOMBRE_MESA, p1.PROVEEDOR, cl.NOMBRE CLIENTE,"
					+ " op.NOMBRE OPERARIO, p1.FECHA_FAC, p1.FECHA_FIN AS FECHA, p1.SERIE, p1.ID_PUESTO, SUM(p2.IMPORTE) IMPORTE,"
					+ " SUM(p2.IMPOIVA) IMPOIVA,p1.N_PARTE, p1.NUMERO, p1.ID_SECCION, p1.ID_SINTOMA, p1.OBSERVACI2,"
					+ " p1.KILOMETROS, p1.TOTAL, p2.IVA, p2.TIVA, p2.TIPO"
					+ " from p1011997 p1 LEFT JOIN zonas sl on (sl.ID=p1.ID_SECCION) left join mesas ms on"
					+ " (ms.ID=p1.ID_SINTOMA) left join cl011997 cl on (cl.ID=p1.CODCLIENTE) left join cl011997 op on"
					+ " (op.ID=p1.ID_DEFECTO) , p2011997 p2 where p2.N_PARTE=p1.N_PARTE ";

			// The date and the time picked in textFromMin are joined by a space and compared as
			// text with FECHA_FIN.
			if ((dateFrom != null) && (!dateFrom.equals(""))) {
				whereClause = (whereClause + " AND p1.FECHA_FIN >='"
						+ dateFrom + " " + textFromMin.getText().toString()
						+ "'");
			}
			if ((dateTo != null) && (!dateTo.equals(""))) {
				whereClause = (whereClause + " AND p1.FECHA_FIN <='" + dateTo
						+ " " + textToMin.getText().toString() + "'");
			}
			stage = "3".intern();
			// Each comma-separated entry becomes one placeholder, e.g. "1,2,5" gives "IN (?,?,?)".
			// These are the only placeholders in the query, so queryForPuestos can bind them in
			// order.
			String puestoWhere = " AND p1.ID_PUESTO IN (" + editPuesto.getText().toString().replaceAll("[^,]+", "?") + ")";
			String zonaWhere = " ";
			if (!zonaFilter.equals("--TODOS--")) {
				zonaWhere = " AND p1.ID_SECCION=" + zonaFilterId + " ";
			}

            String ivaWhere = "";
            // Row 0 has ID "-", so leaving the spinner on "not selected" adds no tax filter. Any
            // other row filters on its code.
            if (!ivas[spinnerIva.getSelectedItemPosition()][0].equals("-"))
				ivaWhere = " AND p2.TIVA = '" + ivas[spinnerIva.getSelectedItemPosition()][2] + "' ";
			queryBase += puestoWhere  + zonaWhere + ivaWhere;

			// Each result row is one tax group of one sale. Ordering by N_PARTE keeps a sale's
			// rows together, which the change detection below depends on.
			fullQuery = (queryBase + whereClause + " GROUP BY N_PARTE, TIVA, TIPO, IVA ORDER BY N_PARTE, FECHA");

			ResultSet rset = null;
			boolean exceptionImportes = false;
			try {
				rset = queryForPuestos(fullQuery);
				int rowCount = 0;
				// A first pass counts the rows to size the progress bar and the grid, then
				// beforeFirst rewinds. This needs a result set that can scroll back; otherwise the
				// SQLException reaches the outer catch.
				while (rset.next()) {
					rowCount++;
				}
				progressBar.setMax(rowCount);
				stage = "4".intern();
				rset.beforeFirst();
				idx = 0;
				progress = 0;
				// one header row per sale plus one row per line
				this.grid = new String[22][rowCount * 2];
			} catch (OutOfMemoryError outOfMemoryError) {
				// An OutOfMemoryError's text always contains its class name, so every one caught
				// here drops the grid and skips the fill pass.
				if (outOfMemoryError.toString().contains(
						"java.lang.OutOfMemoryError")) {
					this.grid = null;
					rset.close();
					Toast.makeText(this,
							"Demasiados Registros, reduzca la búsqueda",
							Toast.LENGTH_LONG).show();
					exceptionImportes = true;
				}
			}
			if (!exceptionImportes) {
				int saleNumber = 0;
				int headerIdx = -1;
				double saleAmount = 0.0;
				double totalImportesGastos = 0.0;
				double totalIvasGastos = 0.0;
				double totalBase = 0.0;
				while (rset.next()) {
					progressBar.setProgress(progress);
					// A new N_PARTE starts a sale. saleNumber starts at 0, so the first row opens
					// one unless its N_PARTE is 0.
					if (saleNumber != rset.getInt("N_PARTE")) {
						if (headerIdx > -1) {
							if (Math.abs(saleAmount - totalImportesGastos) > 0.2D) {
								this.grid[20][headerIdx] = "TOTAL DIFERENTE";
								this.grid[18][headerIdx] = "3";
							} else {
								this.grid[20][headerIdx] = "Ok";
								this.grid[18][headerIdx] = "0";
							}
						}
						totalImportesGastos = 0.0D;
						totalIvasGastos = 0.0D;
						totalBase = 0.0D;
						saleNumber = rset.getInt("N_PARTE");
						progress += 1;

						this.grid[1][idx] = rset.getString("N_PARTE").intern();

						if (rset.getString("ID_SECCION") != null)
							rset.getString("ID_SECCION").toString().intern();
						this.grid[8][idx] = "1";
						this.grid[6][idx] = moneyFormat.format(rset
								.getDouble("TOTAL")).intern();
						saleAmount = rset.getDouble("TOTAL");
						// This runs once per sale, at its first row. The header marker was just
						// set to "1", so the inner test passes whenever the box is ticked.
						if (this.checkDelete.isChecked()) {
							if (Strings.nullToEmpty(this.grid[8][idx]).equals("1"))
								applyNewIva(rset);
						}

						new Date();
						// A FECHA that is null or in another format shows "---" instead of ending
						// the load.
						try {
							Date parsedDate = dbDateFormat.parse(rset
									.getString("FECHA"));
							this.grid[15][idx] = displayDateFormat.format(
									parsedDate).intern();
						} catch (Exception localException4) {
							this.grid[15][idx] = "---".intern();
						}
						this.grid[16][idx] = (Strings
								.nullToEmpty(rset.getString("SERIE")).intern()
								+ "/" + Strings.nullToEmpty(
									rset.getString("NUMERO")).intern());
						this.grid[17][idx] = Strings
								.nullToEmpty(rset.getString("CLIENTE")).intern();
						this.grid[19][idx] = Strings
								.nullToEmpty(rset.getString("ID_PUESTO")).intern();

						// These are the totals for the whole listing, reset at the start of each
						// load.
						this.totalSales += rset.getDouble("TOTAL");
						this.salesCount += 1;
						headerIdx = idx;
						idx++;
					}
					progress += 1;

					// Every row, the header's first one included, is added to the sale's sums and
					// gets its own line row at idx.
					totalImportesGastos += rset.getDouble("IMPORTE");
					totalIvasGastos += rset.getDouble("IMPOIVA");
					totalBase = totalBase + rset.getDouble("IMPORTE")
							- rset.getDouble("IMPOIVA");
					this.grid[8][idx] = "2";

					// The header columns are rewritten after each line, so after the sale's last
					// line they hold its totals. Example: IMPORTE 121.00 with IMPOIVA 21.00 gives
					// base 100.00.
					this.grid[10][headerIdx] = moneyFormat.format(totalImportesGastos);
					this.grid[11][headerIdx] = moneyFormat.format(totalBase);
					this.grid[12][headerIdx] = moneyFormat.format(totalIvasGastos);
					this.grid[7][headerIdx] = moneyFormat.format(saleAmount
							- totalImportesGastos);

					this.grid[10][idx] = moneyFormat.format(rset
							.getDouble("IMPORTE"));
					this.grid[11][idx] = moneyFormat.format(rset
							.getDouble("IMPORTE")
							- rset.getDouble("IMPOIVA"));
					this.grid[12][idx] = moneyFormat.format(rset
							.getDouble("IMPOIVA"));
					this.grid[13][idx] = moneyFormat.format(rset.getDouble("IVA"));
					this.grid[14][idx] = rset.getString("TIPO");
					idx++;
				}
			}
			// Thanks to closeOnCompletion in queryForPuestos, closing the result set also closes
			// its statement.
			if (rset != null)
				rset.close();
		} catch (Exception e) {
			// Errors are not rethrown. The text, with its code and stage marker, is kept in
			// errorInfo and errorText.
			this.errorInfo = ("INF001XSW23 " + e.toString());
			this.errorInfo = (this.errorInfo + " " + stage + " " + e.toString());
			this.errorText = this.errorInfo;
		}
	}

	/**
	 * Like loadInvoices, but it lists only lines whose article tax code differs from the line's
	 * TIVA or TIPO. It stores the article code in column 21 and, when checkDelete is ticked, calls
	 * applyIvaToLine. No header total check is done here.
	 */
	final void loadInvoicesWithTax(boolean checkFirst) {
		progress = 0;

		totalSales = 0.0D;
		salesCount = 0;
		String stage = "2".intern();
		int idx = 0;

		try {
			whereClause = "";
			// With "where 1=1", every filter can be appended starting with AND.
			queryBase = "SELECT at.tiva civa_at,sl.nombre AS NOMBRE_SALA, ms.nombre AS NOMBRE_MESA, " +
					"p1.PROVEEDOR, cl.NOMBRE CLIENTE, op.NOMBRE OPERARIO, p1.FECHA_FAC, p1.FECHA_FIN AS FECHA, " +
					"p1.SERIE, p1.ID_PUESTO, SUM(p2.IMPORTE) IMPORTE," +
					" SUM(p2.IMPOIVA) IMPOIVA,p1.N_PARTE, p1.NUMERO, p1.ID_SECCION, p1.ID_SINTOMA, p1.OBSERVACI2," +
					" p1.KILOMETROS, p1.TOTAL, p2.IVA, p2.TIVA, p2.TIPO" +
					" from p1011997 p1" +
					" LEFT JOIN zonas sl on (sl.ID=p1.ID_SECCION) " +
					"left join p2011997 p2 on (p2.n_parte=p1.n_parte)" +
					" left join mesas ms on (ms.ID=p1.ID_SINTOMA)" +
					" left join cl011997 cl on (cl.ID=p1.CODCLIENTE) " +
					"left join at011997 at on (at.id=p2.codart)" +
					" left join cl011997 op on (op.ID=p1.ID_DEFECTO) where 1=1 ";

			if ((dateFrom != null) && (!dateFrom.equals(""))) {
				whereClause = (whereClause + " AND p1.FECHA_FIN >='"
						+ dateFrom + " " + textFromMin.getText().toString()
						+ "'");
			}
			if ((dateTo != null) && (!dateTo.equals(""))) {
				whereClause = (whereClause + " AND p1.FECHA_FIN <='" + dateTo
						+ " " + textToMin.getText().toString() + "'");
			}
			stage = "3".intern();
			String puestoWhere = " AND p1.ID_PUESTO IN (" + editPuesto.getText().toString().replaceAll("[^,]+", "?") + ")";
			String zonaWhere = " ";
			if (!zonaFilter.equals("--TODOS--")) {
				zonaWhere = " AND p1.ID_SECCION=" + zonaFilterId + " ";
			}

            String ivaWhere = "";
            if (!ivas[spinnerIva.getSelectedItemPosition()][0].equals("-"))
				ivaWhere = " AND p2.TIVA = '" + ivas[spinnerIva.getSelectedItemPosition()][2] + "' ";
			queryBase += puestoWhere  + zonaWhere + ivaWhere;
            // Keeps lines whose article code at.tiva differs from either the line's TIVA or its
            // TIPO.
            queryBase+= " and (at.tiva<>p2.tiva or at.tiva<>p2.tipo) ";
			// Grouping also by civa_at keeps lines with different article codes in separate rows.
			fullQuery = (queryBase + whereClause + " GROUP BY N_PARTE, TIVA, TIPO, civa_at, IVA ORDER BY N_PARTE, FECHA");

			ResultSet rset = null;
			boolean exceptionImportes = false;
			try {
				rset = queryForPuestos(fullQuery);
				idx = 0;
				int rowCount = 0;
				while (rset.next()) {
					rowCount++;
				}
				progressBar.setMax(rowCount);
				stage = "4".intern();
				rset.beforeFirst();
				idx = 0;
				progress = 0;
				// one header row per sale plus one row per line
				this.grid = new String[22][rowCount * 2];
			} catch (OutOfMemoryError outOfMemoryError) {
				if (outOfMemoryError.toString().contains(
						"java.lang.OutOfMemoryError")) {
					this.grid = null;
					rset.close();
					Toast.makeText(this,
							"Demasiados Registros, reduzca la búsqueda",
							Toast.LENGTH_LONG).show();
					exceptionImportes = true;
				}
			}

			if (!exceptionImportes) {
				int saleNumber = 0;
				int headerIdx = -1;
				double saleAmount = 0.0;
				double totalImportesGastos = 0.0;
				double totalIvasGastos = 0.0;
				double totalBase = 0.0;

				while (rset.next()) {
					progressBar.setProgress(progress);

					// si tiene el mismo nombre el parte no lo tengo en cuenta

					if (saleNumber != rset.getInt("N_PARTE")) {
						// nuevo parte
						saleNumber = rset.getInt("N_PARTE");
						progress += 1;

						// grid nuevo parte
						this.grid[1][idx] = rset.getString("N_PARTE").intern();
						if (rset.getString("ID_SECCION") != null)
							rset.getString("ID_SECCION").toString().intern();
						this.grid[8][idx] = "1";
						this.grid[6][idx] = moneyFormat.format(rset
								.getDouble("TOTAL")).intern();
						saleAmount = rset.getDouble("TOTAL");

						// apply new iva
						if (this.checkDelete.isChecked()) {
							if (Strings.nullToEmpty(this.grid[8][idx]).equals("1"))
								applyIvaToLine(rset, rset.getString("civa_at"), rset.getString("TIPO"));
						}

						new Date();

						try {
							Date parsedDate = dbDateFormat.parse(rset
									.getString("FECHA"));
							this.grid[15][idx] = displayDateFormat.format(
									parsedDate).intern();
						} catch (Exception localException4) {
							this.grid[15][idx] = "---".intern();
						}
						this.grid[16][idx] = (Strings
								.nullToEmpty(rset.getString("SERIE")).intern()
								+ "/" + Strings.nullToEmpty(
									rset.getString("NUMERO")).intern());
						this.grid[17][idx] = Strings
								.nullToEmpty(rset.getString("CLIENTE")).intern();
						this.grid[19][idx] = Strings
								.nullToEmpty(rset.getString("ID_PUESTO")).intern();

						// totales parte
						this.totalSales += rset.getDouble("TOTAL");
						this.salesCount += 1;
						headerIdx = idx;
						idx++;
						// Sums reset after the header is written, which gives the same per-sale
						// totals as loadInvoices.
						totalIvasGastos = 0.0D;
						totalBase = 0.0D;
						totalImportesGastos = 0.0D;
					}
					// grid nueva linea
					progress += 1;

					totalImportesGastos += rset.getDouble("IMPORTE");
					totalIvasGastos += rset.getDouble("IMPOIVA");
					totalBase = totalBase + rset.getDouble("IMPORTE")
							- rset.getDouble("IMPOIVA");
					this.grid[8][idx] = "2";

					this.grid[10][headerIdx] = moneyFormat.format(totalImportesGastos);
					this.grid[11][headerIdx] = moneyFormat.format(totalBase);
					this.grid[12][headerIdx] = moneyFormat.format(totalIvasGastos);
					this.grid[7][headerIdx] = moneyFormat.format(saleAmount
							- totalImportesGastos);

					this.grid[10][idx] = moneyFormat.format(rset
							.getDouble("IMPORTE"));
					this.grid[11][idx] = moneyFormat.format(rset
							.getDouble("IMPORTE")
							- rset.getDouble("IMPOIVA"));
					this.grid[12][idx] = moneyFormat.format(rset
							.getDouble("IMPOIVA"));
					this.grid[13][idx] = moneyFormat.format(rset.getDouble("IVA"));
					this.grid[14][idx] = rset.getString("TIPO");
					this.grid[21][idx] = rset.getString("civa_at");
					idx++;
				}
			}
			if (rset != null)
				rset.close();
		} catch (Exception e) {
			this.errorInfo = ("INF001XSW23 " + e.toString());
			this.errorInfo = (this.errorInfo + " " + stage + " " + e.toString());
			this.errorText = this.errorInfo;
		}
	}

	/** Runs the listing with the stations typed (1,2,...) bound to its IN list. */
	private ResultSet queryForPuestos(String sql) throws SQLException {
		// The count of entries must match the placeholders built in the loaders; both split the
		// text on commas. Surrounding spaces are removed by trim below.
		String[] puestos = editPuesto.getText().toString().split(",");
		PreparedStatement ps = DatabaseHelper.prepare(sql);
		// The statement closes once its result set is closed, so callers only close the ResultSet.
		ps.closeOnCompletion();
		// An empty or non-numeric entry makes parseInt throw. The exception reaches the caller's
		// outer catch and ends up in errorText.
		for (int i = 0; i < puestos.length; i++)
			ps.setInt(i + 1, Integer.parseInt(puestos[i].trim()));
		return ps.executeQuery();
	}

	final void showAlert(String title, String message) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setButton("OK", new OkClickListener(this));
		dlg.setIcon(R.drawable.icon);
		dlg.show();
	}

	/**
	 * Moves one sale's lines from the source spinner's tax code to the desired one, then realigns
	 * the header. The three statements run in order, and a failure stops the ones after it.
	 */
	private void applyNewIva(ResultSet rsetRow) {
		String sql = "";
		try {
			// TIVA and TIPO both get the desired code, and IVA gets its rate. IMPOIVA is
			// recomputed as the tax inside a tax-included amount: IMPORTE 121 at IVA 21 gives 121
			// / 1.21 × 0.21 = 21. IMPORTE itself is unchanged.
			sql = "UPDATE p2011997 set TIVA = '"
					+ ivas[spinnerIvaDesired.getSelectedItemPosition()][2]
					+ "', TIPO='"+ ivas[spinnerIvaDesired.getSelectedItemPosition()][2]
					+ "', IVA='"
					+ ivas[spinnerIvaDesired.getSelectedItemPosition()][3]
					+ "', IMPOIVA=IMPORTE/((IVA+100)/100)*(IVA/100) WHERE tiva = '"
					+ ivas[spinnerIva.getSelectedItemPosition()][2] + "' and N_PARTE="
					+ rsetRow.getString("N_PARTE");
			// A result of "Error" is turned into an exception carrying DatabaseHelper.lastError,
			// so the catch records it.
			if (DatabaseHelper.execute(sql).equals("Error")) throw new Exception(DatabaseHelper.lastError);
			// Sets the sale's TOTAL to the sum of its line amounts.
			if (DatabaseHelper
					.execute("UPDATE p1011997 set  TOTAL = "
							+ "(SELECT SUM(IMPORTE) from p2011997  WHERE N_PARTE="
							+ rsetRow.getString("N_PARTE") + ") WHERE N_PARTE="
							+ rsetRow.getString("N_PARTE")).equals("Error")) throw new Exception(DatabaseHelper.lastError);
			// For sales with IDCOBRO 'C', the delivered amount is set to the same sum and the
			// change to zero.
			if (DatabaseHelper.execute("UPDATE p1011997 set  ENTREGA = (SELECT SUM(IMPORTE) from p2011997  WHERE N_PARTE=" + rsetRow.getString("N_PARTE")+ "), CAMBIO = 0  WHERE IDCOBRO='C' AND N_PARTE=" + rsetRow.getString("N_PARTE")).equals("Error")) throw new Exception(DatabaseHelper.lastError);
		} catch (Exception e1) {
			this.errorText = this.errorText + " " + e1.toString();
		}

	}

	/**
	 * Sets a sale's lines whose TIVA equals tipoActual to the article's tax code and rate. It does
	 * nothing when the article code is empty or not in ivas.
	 */
	private void applyIvaToLine(ResultSet rsetRow, String codigoIvaOriginal, String tipoActual) {
		if (Strings.nullToEmpty(codigoIvaOriginal).equals(""))
			return;

		String codigoIvaNuevo = "";
        int indiceIva=0;
		// The search starts at row 1 so the placeholder row is skipped. An index of 0 therefore
		// means the code was not found.
		for (int i = 1; i < ivas.length; i++) {
			if (ivas[i][2].equals(codigoIvaOriginal)) {
				indiceIva = i;
				break;
			}
		}
		if (indiceIva == 0)
			return;
		// The found row has the article's code, so TIVA and TIPO both become that code.
		codigoIvaNuevo = ivas[indiceIva][2];
		int spinnerDestiny = indiceIva;
		String sql = "";
		try {
			sql = "UPDATE p2011997 set TIVA = '"
					+ ivas[spinnerDestiny][2]
					+ "', TIPO='"+ codigoIvaNuevo
					+ "', IVA='"
					+ ivas[spinnerDestiny][3]
					+ "', IMPOIVA=IMPORTE/((IVA+100)/100)*(IVA/100) WHERE tiva = '"
					+ tipoActual + "' and N_PARTE="
					+ rsetRow.getString("N_PARTE");
			if (DatabaseHelper.execute(sql).equals("Error")) throw new Exception(DatabaseHelper.lastError);
			// Unlike applyNewIva, only TOTAL is recomputed here; ENTREGA and CAMBIO are left as
			// they are.
			if (DatabaseHelper.execute("UPDATE p1011997 set  TOTAL = (SELECT SUM(IMPORTE) from p2011997  WHERE N_PARTE="
							+ rsetRow.getString("N_PARTE") + ") WHERE N_PARTE="
							+ rsetRow.getString("N_PARTE")).equals("Error")) throw new Exception(DatabaseHelper.lastError);
		} catch (Exception e1) {
			this.errorText = this.errorText + " " + e1.toString();
		}

	}

	/**
	 * Fills ivas from the ivas table, ordered by description, after the two fixed rows.
	 */
	private void loadIvas() {
		int ivasRowCount = 0;
		try {
			ResultSet rset = DatabaseHelper
					.query("SELECT * " + "from ivas ORDER BY DESCRIPCIO");

			while (rset.next()) {
				ivasRowCount++;
			}
			// Counting first sizes the array: for example, 3 taxes give 5 rows, the last 3 filled
			// from index 2.
			if (ivasRowCount > 0)
				this.ivas = new String[ivasRowCount + 2][4];

			// default
			this.ivas[0][0] = "-";
			this.ivas[0][1] = "(SIN SELECCIONAR)";
			this.ivas[0][2] = "";
			this.ivas[0][3] = "";

			this.ivas[1][0] = "";
			this.ivas[1][1] = "_VACIO_";
			this.ivas[1][2] = "";
			this.ivas[1][3] = "";

			rset.close();
			// Queried again because the counting pass used up the first result set.
			rset = DatabaseHelper.query("SELECT * " + "from ivas ORDER BY DESCRIPCIO");

			int idx = 2;
			while (rset.next()) {
				this.ivas[idx][0] = rset.getString("ID");
				this.ivas[idx][1] = rset.getString("DESCRIPCIO");
				this.ivas[idx][2] = rset.getString("CODIGO");
				this.ivas[idx][3] = rset.getString("TIPO");
				idx++;
			}
			rset.close();
		} catch (Exception ex) {
			Toast.makeText(this, "IVAS 4511 " + ex.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	final void showDateDialog(String mensaje, String fecha) {
		DatePickerDialog picker = new DatePickerDialog(this, mensaje,
				fecha, new CorregirIvasDateSelectedListener(this));
		picker.show();
	}

	final void showTimeDialog(String mensaje, String fecha) {
		TimePickerDialog picker = new TimePickerDialog(this, mensaje,
				fecha, new CorregirIvasTimeSelectedListener(this));
		picker.show();
	}

	/**
	 * The title parameter is only checked for null; a fixed title is shown. The message repeats
	 * the station list and the range. "SI" is handled by ConfirmClickListener.
	 */
	public void confirmChange(String title, CharSequence cs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled with back or an outside touch, so the user has to answer.
		builder.setCancelable(false);
		if (title != null) {
			builder.setTitle("CONFIRME QUE DESEA CAMBIAR DATOS");
		}

		builder.setMessage("PUESTO:" + this.editPuesto.getText().toString()
				+ "\nDESDE: " + this.textFrom.getText().toString() + " HASTA: "
				+ this.textTo.getText().toString());

		builder.setPositiveButton("SI", new ConfirmClickListener(this));

		builder.setNegativeButton("NO", new CancelClickListener(this));
		builder.setNegativeButton("NO", null);

		builder.show();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.context = getApplicationContext();
		setContentView(R.layout.fcorregir_ivas);

		this.layoutMain = ((LinearLayout) findViewById(R.id.LinearLayout01));
		this.layoutList = ((LinearLayout) findViewById(R.id.LinearLayoutladolist));

		this.database = new DatabaseHelper(this);
		this.progressBar = ((ProgressBar) findViewById(R.id.progressBar1));

		this.listCuentas = ((ListView) findViewById(R.id.list_cuentas));

		this.listCuentas.setAdapter(new CuentasAdapter(this, this));

		this.textFrom = ((TextView) findViewById(R.id.TV_DESDE));
		this.textFrom.setOnTouchListener(new DateFromTouchListener(this));

		this.editIdIva = ((EditText) findViewById(R.id.ET_IDIVA));
		this.spinnerIva = ((Spinner) findViewById(R.id.SP_IVA));
		this.spinnerIvaDesired = ((Spinner) findViewById(R.id.SP_IVA_DESEADO));

		this.textFromMin = ((TextView) findViewById(R.id.TV_MINDESDE));
		this.textFromMin.setOnTouchListener(new FromTimeCorrectionTouchListener(this));

		this.textTo = ((TextView) findViewById(R.id.TV_HASTA));
		this.textTo.setOnTouchListener(new ToDateCorrectionTouchListener(this));

		this.textToMin = ((TextView) findViewById(R.id.TV_MINHASTA));
		this.textToMin.setOnTouchListener(new ToTimeCorrectionTouchListener(this));

		this.textZona = ((TextView) findViewById(R.id.TV_ZONA));

		this.editPuesto = ((EditText) findViewById(R.id.ET_PUESTO));
		this.checkDelete = ((CheckBox) findViewById(R.id.CHK_ELIMINAR));

		this.checkIvaFicha = ((CheckBox) findViewById(R.id.CHK_IVA_FICHA));
		this.checkIvaIncluded = ((CheckBox) findViewById(R.id.CHK_IVAINCLUIDO));

		this.buttonLaunch = ((Button) findViewById(R.id.BT_LANZAR));
		this.buttonLaunch.setOnClickListener(new LaunchClickListener(this));
		this.checkIvaFicha.setOnCheckedChangeListener(new IvaCheckedListener(this));

		this.buttonClose = ((Button) findViewById(R.id.Button_cerrar));
		this.buttonClose.setOnClickListener(new FinishClickListener(this));

		this.textTotalSales = ((TextView) findViewById(R.id.text_totalventas));
		this.textSalesCount = ((TextView) findViewById(R.id.text_num_ventas));

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService("layout_inflater");

		// The row layout has to be added first, or findViewById would not find filas_inf001 on the
		// next line.
		this.layoutList.addView(inflater.inflate(R.layout.filas_corregir_ivas, null));

		this.layoutRows = ((LinearLayout) findViewById(R.id.filas_inf001));
		this.layoutRows.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.layoutRows.setBackgroundColor(Color.BLACK);
		// Must run before the adapters are filled, since their items come from ivas.
		loadIvas();
		this.adapterIvaDesired = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item);
		this.adapterIvaDesired
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.adapterIva = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item);
		this.adapterIva
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (this.ivas != null) {
			// Each item reads "code   description". The loaders and applyNewIva use the selected
			// position directly as an ivas row index.
			for (int i = 0; i < this.ivas.length; i++) {
				if (this.ivas[i][1] != null) {
					this.adapterIva.add(this.ivas[i][2] + "   "
							+ this.ivas[i][1]);
					this.adapterIvaDesired.add(this.ivas[i][2] + "   "
							+ this.ivas[i][1]);
				}
			}
		}

		this.spinnerIva.setAdapter(this.adapterIva);
		this.spinnerIvaDesired.setAdapter(this.adapterIvaDesired);
	}
}
