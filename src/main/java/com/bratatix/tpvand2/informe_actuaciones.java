/*
 * Shows an activity-log report: it turns the date range, terminal, operator and an action type
 * picked in a spinner into a query on the logos table, and loads the result into a row array that
 * the main list's adapter shows. A second list holds the detail lines of one entry, loaded from
 * logos2 or p2011997 depending on the entry's type. Printing runs the query saved by the last load
 * again and sends a fixed-width listing to the receipt printer through AppUtils. So loadReportRows
 * must run before printReport, because it sets the query and the header dates; a successful return
 * from another activity runs it again and refreshes the list.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import org.apache.commons.dbutils.DbUtils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.model.ConstantTable;
import app.ui.SqlUtils;

/**
 * State is shared through package-visible fields. The adapters, click listeners and the filter
 * callback all receive this activity, and loadReportRows, loadLineDetails and printReport
 * communicate only through these fields.
 */
public class informe_actuaciones extends Activity {
	private DatabaseHelper dbHelper;
	String unusedText = "";
	/**
	 * Replaced on each load by an array sized to the exact match count. Columns: 0 ID, 1 TIPO, 2
	 * NOMBRE, 3 IMPORTE formatted, 4 ID_PUESTO, 5 OPERARIO, 6 OBSERVACI2, 7 OBSERVACI3, 8 display
	 * date or "---", 9 ID_DOC, 10 app_version; 11 and 12 stay null.
	 */
	String[][] rows = new String[1000][13];
	/**
	 * rowIndex ends equal to the number of rows loaded by loadReportRows; lineCount is set to the
	 * number of detail lines filled by loadLineDetails.
	 */
	Integer rowIndex = 0, lineCount = 0;
	private ListView linesList;
	/**
	 * Starts with zero rows and is rebuilt by loadLineDetails with ten columns, of which at most 0
	 * to 6 are filled.
	 */
	String[][] lineDetails = new String[0][10];
	ListView accountsList;

	TextView fromDateView, toDateView, fromTimeView, toTimeView, operatorView,
			terminalView;
	ProgressBar progressBar;
	ProgressDialog progressDialog;
	
	/**
	 * query keeps the exact SELECT from the last loadReportRows so printReport prints the same
	 * rows; fromDate and toDate copy the date labels at that moment for the printed header.
	 */
	private String query = "", toDate, fromDate ;
	private Spinner filterSpinner;

	String errorMessage = "", startDate = "", endDate = "", terminalId = "", terminalFilter="", extraFilter="", operatorFilter="";
	private String clientKey = "cliente";

	/**
	 * Parses timestamps as stored in the database (yyyy-MM-dd HH:mm:ss); displayDateFormat turns
	 * the same instant into the shorter dd/MM/yy HH:mm:ss form for the list and the ticket.
	 */
	private SimpleDateFormat dbDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Always two decimals, e.g. 3.5 becomes "3.50" and 12 becomes "12.00".
	 */
	private DecimalFormat amountFormat = new DecimalFormat("0.00");

	private SimpleDateFormat displayDateFormat = new SimpleDateFormat(
			"dd/MM/yy HH:mm:ss");

	/**
	 * Builds the WHERE clause, runs the query once, counts the rows, rewinds and copies each row
	 * into rows. Exceptions are not thrown: they end the load and leave a message in errorMessage
	 * tagged with the last step reached, and any rows copied before the failure stay in the array.
	 */
	final void loadReportRows() {
		rowIndex = 0;
		// step is a progress marker ("2" to "6") that goes into errorMessage so a failure can be
		// placed in the sequence.
		String step = "2";

		try {

			 String amendment = "";

			 String condition = "";
			 // The start bound is inclusive as given. The end bound gets " 23:59:59" appended, so
			 // an end date D keeps every entry up to FECHA <= 'D 23:59:59', the whole last day
			 // included. Both values pass through SqlUtils.escape before being quoted.
			 if (startDate != null && !startDate.equals("")) {
			   condition += " AND FECHA >='"+SqlUtils.escape(startDate)+"'";
			 }
			 if (endDate != null && !endDate.equals("")) {
			   condition += " AND FECHA <='"+SqlUtils.escape(endDate)+" 23:59:59'";
			 }			 									 
			 
			 // A terminal restriction is added only when terminalFilter holds a real selection;
			 // the value compared against ID_PUESTO is terminalId.
			 if (  !AppUtils.nullToEmpty(terminalFilter).equals("")  && !AppUtils.nullToEmpty(terminalFilter).equals("--TODOS--")) {
				 condition += " AND ID_PUESTO ='"+SqlUtils.escape(terminalId)+"'";
			}
			
			
			if (  !AppUtils.nullToEmpty(operatorFilter).equals("")  && !AppUtils.nullToEmpty(operatorFilter).equals("--TODOS--")) {
			 condition += " AND OPERARIO ='"+SqlUtils.escape(operatorFilter)+"'";
			}
			 

				// The blank first spinner entry adds no type condition. Every other label is
				// matched by exact string equality against the labels in getReportTypes, accents
				// included, so renaming a label there without changing it here silently drops the
				// type filter: an unmatched label leaves tipo empty and only spaces are appended.
				if (AppUtils.nullToEmpty(filterSpinner.getSelectedItem().toString()).equals("")) {
				} else {
					String tipo = "";
				 if (filterSpinner.getSelectedItem().toString().equals("ANULACION CUENTA")) {
					 tipo = " AND TIPO='ANULAC1'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("ANULACION CUENTA Y CREAR NUEVA")) {
					 tipo = " AND TIPO='ANULAC2'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("BORRADO DE CUENTAS")) {
					 tipo = " AND TIPO='BCUENTA'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("BOTON CAMBIO")) {
					 tipo = " AND TIPO='CAMBIO'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("APERTURA CAJON")) {
					 tipo = " AND TIPO='CAJON'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("BORRADO DE LINEAS (TODAS)")) {
					 tipo = " AND TIPO='BLINEA'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("BORRADO DE LINEAS (NO GUARDADAS)")) {
					 // The two saved/not-saved options split BLINEA rows on OBSERVACI3: the exact
					 // text 'NO GUARDADA' on one side, and NULL or any other text on the other.
					 // Together the two cover every BLINEA row, which is what "TODAS" selects.
					 tipo = " AND TIPO='BLINEA' AND OBSERVACI3 = 'NO GUARDADA'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("BORRADO DE LINEAS (GUARDADAS)")) {
					 tipo = " AND TIPO='BLINEA' AND (OBSERVACI3 IS NULL OR OBSERVACI3 <> 'NO GUARDADA')";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("CAMBIO DE PRECIOS")) {
					 tipo = " AND TIPO='CAMBIOP'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("CAMBIO DE CANTIDADES")) {
					 tipo = " AND TIPO='CAMBIOU'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("EMISION DE TICKET")) {
					 tipo = " AND TIPO='TICKET'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("EMISION DE PRETICKET")) {
					 tipo = " AND TIPO='PRETICKET'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("CANCELAR CUENTA")) {
					 tipo = " AND TIPO='CCUENTA'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("ENTRADA APLICACIÓN")) {
					 tipo = " AND TIPO='ENTRADA'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("SALIDA APLICACIÓN")) {
					 tipo = " AND TIPO='SALIDA'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("SEPARAR CUENTA")) {
					 // Some actions are logged under two TIPO codes, so the OR is parenthesised to
					 // keep it from escaping the preceding AND conditions.
					 tipo = " AND (TIPO='SEPARACUEN' or TIPO='CUENTASEPA')";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("DIVIDIR CUENTA")) {
					 tipo = " AND TIPO='DIVIDECUEN'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("CUENTA DIVIDIDA")) {
					 tipo = " AND TIPO='CUENTADIVI'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("TRASPASO CUENTA")) {
					 tipo = " AND (TIPO=\"TRASPASOCU\" OR TIPO=\"TRASPASO\")";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("ERROR TESIPRO")) {
					 tipo = " AND TIPO='E_TESIPRO'";
				 }
				 if (filterSpinner.getSelectedItem().toString().equals("CIERRE CAJA")) {
					 tipo = " AND TIPO='CIERRECAJA'";
				 }
				 
				 
					condition+=  " "+tipo +  " ";
					
				}
			
			
			 
			 amendment =
			 condition;
			 
			 step = "3";
			 fromDate = fromDateView.getText().toString();
			 toDate = this.toDateView.getText().toString();
			 // The base condition ID<>0 lets every optional filter begin with " AND" whether or
			 // not an earlier one was added. DatabaseHelper.QUERY_SUFFIX is appended after ORDER
			 // BY.
			 query = "SELECT * from logos where ID<>0" +amendment+  " ORDER BY FECHA";
			 query += DatabaseHelper.QUERY_SUFFIX;
					 	 String counting = query;
			DatabaseHelper dataAccess = informes.dataAccess; 
			ResultSet resul =  DatabaseHelper.executeQuery(counting);
			 
			// First pass counts the rows to size the array and the progress bar.
			int totalRows = 0;
			 while(resul.next()) {
				 totalRows++;
			 }
			 progressBar.setMax(totalRows);
			 
			 step = "4";
			 // Rewinding reuses the same result instead of querying twice. This needs a scrollable
			 // ResultSet; on a forward-only one beforeFirst throws and the catch records step 4.
			 resul.beforeFirst();
			 int i = 0;
			 rowIndex = 0;
			 // Sized from the first pass, so zero matches gives an empty array and the 1000-row
			 // initial buffer is dropped.
			 rows= new String[totalRows][13];
			 step = "5";
			 while(resul.next()){
				 // Progress is set before the increment, so with 3 rows the bar shows 0, 1 and 2
				 // and never reaches its maximum of 3.
				 progressBar.setProgress(rowIndex);
				 rowIndex++;
				 step = "6";
					rows[i][0] = AppUtils.nullToEmpty(resul.getString("ID"));
				 rows[i][1] = AppUtils.nullToEmpty(resul.getString("TIPO"));
				 rows[i][2] = AppUtils.nullToEmpty(resul.getString("NOMBRE"));
				 // JDBC getDouble returns 0 for SQL NULL, so a missing amount shows as "0.00"
				 // rather than being blank.
				 rows[i][3] = amountFormat.format(resul.getDouble("IMPORTE"));
				 rows[i][4] = AppUtils.nullToEmpty(resul.getString("ID_PUESTO"));
				 rows[i][5] = AppUtils.nullToEmpty(resul.getString("OPERARIO"));
				 rows[i][6] = AppUtils.nullToEmpty(resul.getString("OBSERVACI2"));
				 rows[i][7] = AppUtils.nullToEmpty(resul.getString("OBSERVACI3")); 
				 rows[i][9] = AppUtils.nullToEmpty(resul.getString("ID_DOC")); 
				 rows[i][10] = AppUtils.nullToEmpty(resul.getString("app_version")); 
				 Date fechaDate = new Date();
				 // A missing or unparsable FECHA only affects this row: column 8 becomes "---" and
				 // loading continues.
				 try {
					
					String resultFecha2 = resul.getString("FECHA");
					fechaDate = dbDateFormat.parse(resultFecha2);
					rows[i][8] = displayDateFormat.format(fechaDate);
				} catch (Exception e) {
					rows[i][8] = "---";
				}
				i++;
			 }
			 
			 
			 
			 resul.close();
		} catch (Exception e) {
			String exMessage = "INF001XSW23 " + e.toString();
			errorMessage = exMessage + " " + step + " " + e.toString();
		}
	}

	/**
	 * The entry type picks the source. BCUENTA and BLINEA read deletion records from logos2 by CAB
	 * = pk. TICKET, CAMBIOU, CAMBIOP, ANULAC1 and ANULAC2 read document lines from p2011997 by
	 * N_PARTE = pk2, leaving out deletion-type lines. Any other type leaves the cursor null, which
	 * yields zero lines and an emptied detail list.
	 */
	final void loadLineDetails(String pk, String pk2, String type) {
		ResultSet cursor = null;
		int counter = 0;
		try {

			if (type.equals("BCUENTA") || type.equals("BLINEA")) {
				cursor =   DatabaseHelper.executeQuery("SELECT * from logos2 WHERE CAB='" + pk + "' AND (TIPO='BCUENTA' OR TIPO='BLINEA') ORDER BY ID");
			} else if (type.equals("TICKET") || type.equals("CAMBIOU") || type.equals("CAMBIOP") || type.equals("ANULAC1") || type.equals("ANULAC2")) {
				cursor =   DatabaseHelper.executeQuery("SELECT * from p2011997 WHERE N_PARTE='" + pk2 + "' AND (TIPO<>'BCUENTA' AND TIPO<>'BLINEA') ORDER BY NUM");
			}

			if (cursor != null) {
				while (cursor.next()) {
					counter++;
				}
			}

			// Reallocated on every call, so the previous entry's lines disappear even when the new
			// query returns nothing.
			lineDetails = new String[counter][10];

			for (int i = 0; i < lineDetails.length; i++) {
				for (int j = 0; j < lineDetails[i].length; j++) {
					lineDetails[i][j] = null;
				}
			}

			counter = 0;
			if (cursor != null) {
				cursor.beforeFirst();
				// JDBC isBeforeFirst returns false when the result has no rows, so an empty result
				// skips the loop and counter stays 0.
				if (cursor.isBeforeFirst() == true) {
					while (cursor.next()) {

						Date fechaDate = new Date();
						// Document lines fill column 0 with an empty string, then DESCRIP,
						// CANTIDAD, PRE_VENT, IMPORTE, PUESTO, and the HORACOMANDA time in column
						// 6.
						if ( !type.equals("BCUENTA") &&   !type.equals("BLINEA")) {
							if ( type.equals("TICKET") || type.equals("CAMBIOU") || type.equals("CAMBIOP") || type.equals("ANULAC1") || type.equals("ANULAC2"))			
							{
								lineDetails[counter][0] = "";
								
								lineDetails[counter][1] = cursor.getString("DESCRIP");
								lineDetails[counter][2] = amountFormat.format(cursor.getDouble("CANTIDAD"));
								lineDetails[counter][3] = amountFormat.format(cursor.getDouble("PRE_VENT"));
								lineDetails[counter][4] = amountFormat.format(cursor.getDouble("IMPORTE"));
								lineDetails[counter][5] = cursor.getString("PUESTO");
								String resultFecha1 = cursor.getString("HORACOMANDA");
								// A null timestamp is replaced by a fixed zero-year placeholder so
								// that parsing succeeds instead of aborting the whole load through
								// the outer catch.
								if (resultFecha1 == null) {
									resultFecha1 = "0000-01-01 00:00:00";
								}
								fechaDate = dbDateFormat.parse(resultFecha1);
								lineDetails[counter][6] = informes.dateFormat.format(fechaDate);
							}
						}
						else if(type.equals("BCUENTA") || type.equals("BLINEA")){
							// Deletion records keep their own TIPO in column 0 and use NOMBRE,
							// PRECIO and HORALINEABORRADA in place of the document-line columns;
							// column 5 stays null for them.
							lineDetails[counter][0] = cursor.getString("TIPO");
							lineDetails[counter][1] = cursor.getString("NOMBRE");
							lineDetails[counter][2] = amountFormat.format(cursor.getDouble("CANTIDAD"));
							lineDetails[counter][3] = amountFormat.format(cursor.getDouble("PRECIO"));
							
							lineDetails[counter][4] = amountFormat.format(cursor.getDouble("IMPORTE"));
							String resultFecha1 = cursor.getString("HORALINEABORRADA");
							if (resultFecha1 == null) {
								resultFecha1 = "0000-01-01 00:00:00";
							}
							fechaDate = dbDateFormat.parse(resultFecha1);
							lineDetails[counter][6] = informes.dateFormat.format(fechaDate);
							cursor.getString("ID_PUESTO");
						}
						
						counter++;
						
					}
				}
			}
			// lineCount must match the rows actually filled, because counter counts the second
			// pass rather than the first.
			lineCount = counter;
			((BaseAdapter) linesList.getAdapter()).notifyDataSetChanged();
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			// On failure a toast shows the error, and lineDetails may already hold the new array
			// with only some rows filled. The finally block closes the cursor again;
			// DbUtils.closeQuietly ignores null and swallows close errors, so the earlier close on
			// the success path does no harm.
			Toast.makeText(this, "cargar logos2 " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			DbUtils.closeQuietly(cursor);
		}
	}

	final void showFilterDialog(String key, String title, String defaultLabel,	String clientName, String returnValue) {
		// The dialog is seeded with the current date and time labels, the terminal, extra and
		// operator filters, and a fixed list of filter codes. ActuacionesFilterCallback receives
		// whatever the user confirms.
		Dialog dialog = new FiltrosDialog(this, clientKey,
				fromDateView.getText().toString(), toDateView.getText().toString(),
				fromTimeView.getText().toString(), toTimeView.getText().toString(),
				returnValue, terminalFilter, extraFilter, "", "", operatorFilter, "",
				"FN FAM CLTE ZN TIPOVENTA "
						,
				new ActuacionesFilterCallback(this));
		// The no-title feature is requested before show().
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.show();
	}

	/**
	 * Returns the spinner labels sorted alphabetically. The blank entry sorts first, so position
	 * 0, the spinner's initial selection, means "no type filter". These strings must stay
	 * identical to the ones compared in loadReportRows.
	 */
	private ArrayList<String> getReportTypes() {
		ArrayList<String> values = new ArrayList<String>();
		try {
			values.add("");
			values.add("ANULACION CUENTA");
			values.add("ANULACION CUENTA Y CREAR NUEVA");
			values.add("APERTURA CAJON");
			values.add("BORRADO DE CUENTAS");
			values.add("BORRADO DE LINEAS (TODAS)");
			values.add("BORRADO DE LINEAS (NO GUARDADAS)");
			values.add("BORRADO DE LINEAS (GUARDADAS)");
			values.add("BOTON CAMBIO");
			values.add("CAMBIO DE CANTIDADES");
			values.add("CAMBIO DE PRECIOS");
			values.add("CANCELAR CUENTA");
			values.add("EMISION DE TICKET");
			values.add("EMISION DE PRETICKET");
			values.add("ENTRADA APLICACIÓN");
			values.add("SALIDA APLICACIÓN");
			values.add("SEPARAR CUENTA");
			values.add("DIVIDIR CUENTA");
			values.add("CUENTA DIVIDIDA");
			values.add("TRASPASO CUENTA");
			values.add("ERROR TESIPRO");
			values.add("CIERRE CAJA");
			Collections.sort(values);
		} catch (Exception ex) {
			int duration = Toast.LENGTH_LONG;
			CharSequence text = "Error encountered.";
			Context context = getApplicationContext();
			Toast toast = Toast.makeText(context, text, duration);
		}

		return values;
	}

	/**
	 * Prints the report as a header, a column header line, four lines per logged action and a
	 * footer. A true result from AppUtils.selectPrinter(true) stops before anything is sent. Rows
	 * come from re-running the saved query, so the ticket matches the last load rather than
	 * filters changed since. Errors show as toasts and are not rethrown.
	 */
	final void printReport() {
		String numberFormat = "";
		DecimalFormat myDecimalFormatter = new DecimalFormat("0.00");
		try {

			if (AppUtils.selectPrinter(true))
				return;


			// The printer line width is kept as text and parsed with Integer.parseInt where the
			// column layout is chosen.
			numberFormat = "" + AppUtils.lineWidth;
			AppUtils.lookupValue(AppUtils.currentPrinter);
			AppUtils.lookupValue(AppUtils.codePageCommand);	
			AppUtils.lookupValue(AppUtils.alignCenterCode);


			if (AppUtils.escapeCode3.equals("u001b|tL")) {
				if (DatabaseHelper.posCode.equals("99")) {
				String ln = "\u001b|tL"	+ "";
					AppUtils.linePrinter.printNormal(ln);
				}
			}
			else
				AppUtils.lookupValue(AppUtils.escapeCode3); 
		
			AppUtils.resetCentroAndDomicilio();

					AppUtils.printLine(AppUtils.alignment,"");
					// printLine is given the name CENTRO only when alignCenterCode is empty; when
					// a centre code is configured the alignment argument is empty.
					if ( AppUtils.alignCenterCode.equals("")){
						AppUtils.alignment = "CENTRO";
					}
					else {
						AppUtils.alignment = "";
					}			

					AppUtils.logWithDefaultTag("XNOMBRE");
					 AppUtils.printLine(AppUtils.alignment,"INFORME ACTUACIONES");
					 AppUtils.logWithDefaultTag("XDETALLE");
					 AppUtils.printLine(AppUtils.alignment,"");
					 AppUtils.printLine(AppUtils.alignment,"");
	 					Date dateNow = new Date();
	 					AppUtils.printLine(AppUtils.alignment,"Del "+ fromDate+ " al "+toDate);
							
							AppUtils.lookupValue(AppUtils.alignLeftCode);
							if ( AppUtils.alignLeftCode.equals("")){
								AppUtils.alignment = "IZQUIERDA";
							}
							else {
								AppUtils.alignment = "";
							}			
							
							AppUtils.printLine(AppUtils.alignment,"");
	
							// Column widths: TIPO 7 left-aligned, a space, FECHA 15 left-aligned,
							// OPERARIO 8 left-aligned, IMPORTE 9 right-aligned. 7 + 1 + 15 + 8 + 9
							// = 40 characters, the width at which the full header is used.
							String xmlmesa = "%1$-8s";						
							String trType			 = String.format("%1$-7s", "TIPO");
							String productName		 = String.format("%1$-15s", "FECHA");
							String amount		 = String.format("%9s", "IMPORTE");
							String VIP		 = String.format(xmlmesa, "OPERARIO");	
							String percentage		 = String.format("%1$-36s", "TEXTO1");
							String cospref = String.format("%1$-36s", "TEXTO2");
							String total	 = String.format("%1$-36s", "TEXTO3");

				AppUtils.lookupValue(AppUtils.emphasisOnCode);	
					// Amount column width depends on the printer line width
					String amount2;
					// At 40 or more characters the header includes the operator column. Narrower
					// printers get a header without it and a 10-wide "Total" column: 7 + 1 + 15 +
					// 10 = 33. amount2 carries the chosen amount width into every detail row.
					if (Integer.parseInt(numberFormat)>= 40){
						AppUtils.printLine(AppUtils.alignment, trType + " "+ productName+VIP+amount);
						amount2 = "%9s";
					}
					else {
						amount2 = "%10s";						
						amount		 = String.format(amount2, "Total");	
						AppUtils.printLine(AppUtils.alignment, trType + " "+ productName+amount);
					}
					AppUtils.lookupValue(AppUtils.emphasisOffCode);	
 			
					
		ResultSet rs = null;
		// The inner try confines database errors to the row loop, so a failed query still lets the
		// footer print and the printer be closed.
		try {
			DatabaseHelper dataAccess = informes.dataAccess;
			rs = DatabaseHelper.executeQuery(query);
			while (rs.next()) {
					String operario = "" ;
					String nom = "" ;
					String obs2 = "" ;
					String obs3 = "" ;
					Date fechaTemp = new Date();
					String importe = "" ;
					String tipo = "" ;

					operario = AppUtils.nullToEmpty(rs.getString("OPERARIO"));
					// An operator stored as "0" prints as six spaces, which leaves the operator
					// column blank.
					if(AppUtils.nullToEmpty(operario).equals("0")){
						operario = "      ";
					}
					nom = rs.getString("NOMBRE");
					obs2 = rs.getString("OBSERVACI2");
					obs3 = rs.getString("OBSERVACI3");
					fechaTemp = new Date();
					importe = rs.getString("IMPORTE");
					tipo = rs.getString("TIPO");
					
					try {
						String resultFecha = rs.getString("FECHA");
						fechaTemp = dbDateFormat.parse(resultFecha);
					} catch (Exception e) {
						fechaTemp = null;
					}

					try {
						String fechaStringTemp = fechaTemp != null ? displayDateFormat.format(fechaTemp) : "---";

						String trTypeCol			 = String.format("%1$-7s", tipo);
						String productNameCol		 = String.format("%1$-15s", fechaStringTemp);
						// IMPORTE is read as text and parsed; null prints an empty amount. A
						// non-numeric value throws, and the catch below ends the loop, so later
						// rows are not printed although the footer still is.
						String amountCol		 = String.format(amount2, importe == null ? "" : myDecimalFormatter.format(Double.parseDouble(importe)));
						String operarioN = operario.substring(0, operario.length());
						// Operator names are cut to the 8-character column, e.g. "ADMINISTRADOR"
						// prints as "ADMINIST".
						if(operario.length()>8){
							operarioN = operario.substring(0,8);
						}
						String operarioCol		 = String.format(xmlmesa, operarioN);
						String namePost		 = String.format("%1$-36s", nom);
						String precio = String.format("%1$-36s", obs2);
						String importeitem	 = String.format("%1$-36s", obs3);
						if (Integer.parseInt(numberFormat) > 33) {
							AppUtils.printLine(AppUtils.alignment, trTypeCol + " "+ productNameCol + operarioCol + amountCol);
							AppUtils.printLine(AppUtils.alignment, "  " + namePost);
							AppUtils.printLine(AppUtils.alignment, "  " + precio);
							AppUtils.printLine(AppUtils.alignment, "  " + importeitem);
						} else {														
							AppUtils.printLine(AppUtils.alignment, trTypeCol + " "+ productNameCol + operarioCol + amountCol);
							AppUtils.printLine(AppUtils.alignment, "  " + namePost);
							AppUtils.printLine(AppUtils.alignment, "  " + precio);
							AppUtils.printLine(AppUtils.alignment, "  " + importeitem);
						}
					} catch (Exception e) {
						break;
					}
				}
			}
			catch (Exception e) {
				Toast.makeText(this, "imprimir " + e.toString(), Toast.LENGTH_LONG).show();
			}
			finally {
				DbUtils.closeQuietly(rs);
			}
		
			AppUtils.printLine(AppUtils.alignment,"");
			AppUtils.lookupValue(AppUtils.emphasisOnCode);
			AppUtils.logWithDefaultTag("XDATOSCOMUNES");
			AppUtils.printLine(AppUtils.alignment,"");
			AppUtils.printLine(AppUtils.alignment,"");
	
			// The print command goes out before the printer is closed, both keyed by
			// DatabaseHelper.posCode.
			AppUtils.sendPrintCommand(DatabaseHelper.posCode);
			AppUtils.closePrinter(DatabaseHelper.posCode);
			
		} catch (Exception e) {
			Toast.makeText(this, "imprimir " + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Only RESULT_OK with a non-null extras bundle reloads the report with the current
			// filters and refreshes the main list; every other result code leaves the report
			// unchanged.
			Bundle dataProducto = data.getExtras();

			if (dataProducto != null) {
				String returnedValue = dataProducto.getString("id_cierre");
				loadReportRows();
				((BaseAdapter) accountsList.getAdapter()).notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}
				
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which Android requires,
		// and the fullscreen flag is set this early for the same reason.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Context context = getApplicationContext();

		AppUtils.applyWindowBackground(this);
		
		if (!pendientes.featureFlags.contains("3nod-AJS")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.finforme_actuaciones);

		// With this feature flag the root layout gets an explicit size of pendientes.visibleWidth
		// by informes.visibleHeight.
		if (pendientes.featureFlags.contains("3nod-AJS")) {
			((LinearLayout) findViewById(R.id.LinearLayout01))
					.setLayoutParams(new FrameLayout.LayoutParams(
							pendientes.visibleWidth,
							informes.visibleHeight));
		}

		
		LinearLayout list_contenedor = (LinearLayout)findViewById(R.id.linearLayout45);
		LinearLayout LY_pantalla =   (LinearLayout)findViewById(R.id.LinearLayout01);
		
		dbHelper = new DatabaseHelper(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		accountsList = (ListView) findViewById(R.id.list_cuentas);
		// Each adapter and listener receives this activity and works through its shared fields.
		accountsList.setAdapter(new ActuacionesAdapter(this,this));
		filterSpinner = (Spinner) findViewById(R.id.ccombobox1);
		accountsList.setOnItemClickListener(new ActuacionesItemClickListener(
				this));

		Button launchButton = (Button) findViewById(R.id.BT_LANZAR);
		launchButton.setOnClickListener(new LaunchButtonListener(this));

		Button closeButton = (Button) findViewById(R.id.Button_cerrar);
		closeButton.setOnClickListener(new CloseButtonListener(this));

		Button printButton = (Button) findViewById(R.id.button_Imprimir);
		printButton.setOnClickListener(new ActuacionesPrintListener(this));


		Button saveAsPdfButton = (Button) findViewById(R.id.button_PDF);
		saveAsPdfButton.setOnClickListener(new PdfButtonListener(this));

		

		Button filtersButton = (Button) findViewById(R.id.BT_FILTROS);
		filtersButton.setOnClickListener(new FiltersButtonListener(
				this));

		fromDateView = (TextView) findViewById(R.id.TV_DESDE);
		toDateView = (TextView) findViewById(R.id.TV_HASTA);
		fromTimeView = (TextView) findViewById(R.id.TV_MINDESDE);
		toTimeView = (TextView) findViewById(R.id.TV_MINHASTA);
		operatorView = (TextView) findViewById(R.id.TV_OPERARIO);
		terminalView = (TextView) findViewById(R.id.TV_PUESTO);
		
		
		linesList = (ListView) findViewById(R.id.list_lineas);
		linesList.setAdapter(new LinesAdapter(this,this));


		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService  
			      (Context.LAYOUT_INFLATER_SERVICE);  
		// The header-row layouts are inflated into their containers, then looked up by the id of
		// their own root so they can be stretched to full width and coloured.
		list_contenedor.addView( inflater.inflate(R.layout.filas_inf_detalle_act_extranias, null)); 
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.filas_inf_detalle_act_extranias);  
		layout1.setLayoutParams(new LinearLayout.LayoutParams(  
		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout1.setBackgroundColor(ConstantTable.mainColor.getInteger());
		LinearLayout cab_contenedor = (LinearLayout)findViewById(R.id.LY_cabecera);
		cab_contenedor.addView(inflater.inflate(R.layout.filas_inf_act_extranias, null));
		LinearLayout layout2 = (LinearLayout)findViewById(R.id.filas_inf_act_extranias);  
		layout2.setLayoutParams(new LinearLayout.LayoutParams(  
		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout2.setBackgroundColor(ConstantTable.mainColor.getInteger());
		
		
		
		
		ArrayList<String> list = new ArrayList<String>();
		list = getReportTypes();
		// spinner_row draws the closed spinner and the platform's simple dropdown item draws the
		// open list.
		ArrayAdapter<String> dataAdapter = new ReportTypeAdapter(this,this,R.layout.spinner_row ,list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );		
		filterSpinner.setAdapter(dataAdapter);
		

		
		ViewGroup group = (ViewGroup) findViewById(android.R.id.content);
    	// The first child of android.R.id.content is the root set by setContentView, which is
    	// passed to AppUtils.setGroupEnabled.
    	group = (ViewGroup)group.getChildAt(0);
		AppUtils.setGroupEnabled(group, true);	
	    TextView title_panel =(TextView) findViewById(R.id.TV_TITULO);	    	
		title_panel.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		title_panel.setTextColor(ConstantTable.mainTextColor.getInteger());	
		layout1.setBackgroundColor(ConstantTable.mainColor.getInteger());
		layout2.setBackgroundColor(ConstantTable.mainColor.getInteger());
		cab_contenedor.setBackgroundColor(ConstantTable.mainColor.getInteger());
		
		
		
		LinearLayout area_izq = (LinearLayout) findViewById(R.id.linearLayout46);
		area_izq.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		LinearLayout area_izq_down = (LinearLayout) findViewById(R.id.LinearLayout52);
		area_izq_down.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		
		
		LinearLayout list_right_area = (LinearLayout)findViewById(R.id.LinearLayoutladolista);  
		list_right_area.setBackgroundColor(ConstantTable.mainColor.getInteger());
		
		
		
		
		
		LY_pantalla.setBackgroundColor(ConstantTable.mainColor.getInteger());
		
		
		linesList.setBackgroundColor(ConstantTable.listColor.getInteger());; 
		linesList.setCacheColorHint(ConstantTable.listColor.getInteger()); 
		
		accountsList.setBackgroundColor(ConstantTable.listColor.getInteger());; 
		accountsList.setCacheColorHint(ConstantTable.listColor.getInteger()); 
		

			
		String extraFeature = AppUtils.nullToEmpty("sampleco");
		int n = 0;
		if (extraFeature.toUpperCase().contains("EASYPOS")) {
			n++;
		}

		if (n > 0) {
			LinearLayout pos_area = (LinearLayout) findViewById(R.id.LinearLayout10);
			AppUtils.setGroupEnabled(pos_area, true);

		}




		
		
		// All five buttons share one LayoutParams instance, so the margins set after it is given
		// to launchButton apply to launchButton as well. Width and height are rounded from
		// ScreenMetrics.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight));
		launchButton.setLayoutParams(layoutParams);
		layoutParams.setMargins(pendientes.buttonMargin, pendientes.buttonMargin, 0, pendientes.buttonMargin);
		
		closeButton.setLayoutParams(layoutParams);
		printButton.setLayoutParams(layoutParams);
		saveAsPdfButton.setLayoutParams(layoutParams);



		filtersButton.setLayoutParams(layoutParams);		

	}	
}
