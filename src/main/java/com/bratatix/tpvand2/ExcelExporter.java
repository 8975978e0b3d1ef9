/*
 * Builds an .xls report from a SQL query and opens it in a viewer app, with all the work done
 * inside the constructor. It writes a title, the filter text, a header row, one row per result
 * row, and a totals row. It then copies the file to the reports folder and to the shared files
 * folder, deletes the temporary file, and fires a view intent. writeCell and writeTotalCell share
 * state with the constructor through the totals and columnNames arrays and the numericFound flag.
 * loadPaymentMethods fills the static code map that formatColumnLabel uses to rename header
 * labels, so it has to run before any header is written.
 */
package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ui.ToastUtils;

import com.mysql.jdbc.ResultSetMetaData;

import jxl.format.Alignment;
import jxl.format.UnderlineStyle;

import jxl.write.WritableCellFormat;
import jxl.write.DateTime;
import jxl.write.DateFormat;
import jxl.write.WritableFont;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import app.model.ConstantTable;
import app.model.PaymentMethod;

import storage.BackupFile;

import jxl.CellView;
import jxl.Workbook;

public class ExcelExporter {

	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Holds the outcome for the caller. It is "alertdialogSI" when a viewer activity started and
	 * "AVISO" when the saved-path dialog was shown. If showing that dialog throws, it holds the
	 * message text. On the error and out-of-memory paths it stays empty.
	 */
	public String result = "";
	private DatabaseHelper dbHelper;
	private String filters = "";
	/**
	 * writeCell and writeTotalCell reset this to 0 on entry and set it to 1 after writing a
	 * numeric cell.
	 */
	private Integer numericFound = 0;

	/**
	 * These sizes are placeholders; the constructor reallocates both arrays to the query's column
	 * count before any row is read.
	 */
	private double totals[][] = new double[1][13];
	private String columnNames[][] = new String[1][13];

	private WritableCellFormat       dateTimeCellFormat;
	private WritableCellFormat       dateCellFormat;
	private DecimalFormat    numberFormat;
	
	/**
	 * Static, so every instance shares one code-to-payment-method map. Each construction refreshes
	 * it through loadPaymentMethods.
	 */
	private static Map<String, PaymentMethod> paymentMethodsByCode = new HashMap<>();
	/**
	 * matches() needs the whole label, e.g. "wnf__fc_EF_importe" or "fc_EF_importe", and group 2
	 * captures the code ("EF"). A code that contains an underscore cannot match.
	 */
	private static final Pattern importePattern = Pattern.compile("(wnf__)?fc_([^_]+)_importe");
	private static final Pattern numCobrosPattern = Pattern.compile("(wnf__)?fc_([^_]+)_numcobros");
	private static final Pattern porcentajePattern = Pattern.compile("(wnf__)?fc_([^_]+)_porcentaje");
	
	/**
	 * columns is a comma-separated list of result-set column names to show; empty shows every
	 * column. totalizarcolumnas limits which shown columns get a total cell; empty totals every
	 * shown column. Errors are reported through dialogs and toasts rather than thrown.
	 */
	public ExcelExporter(Context context, ContentResolver cr, String documentName, String filters, String queryStatement,
						 String columns, String ignorarcolumnas, String totalizarcolumnas){

		// These jxl formats render real Excel date cells: writeCell uses the first for DATETIME
		// and TIMESTAMP columns and the second for DATE columns.
		dateTimeCellFormat  = new WritableCellFormat(new DateFormat("dd/mm/yyyy hh:mm"));
		dateCellFormat      = new WritableCellFormat(new DateFormat("dd/mm/yyyy"));
		numberFormat =  (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
		
		// This must run before any header row is written, because formatColumnLabel reads the map
		// it refills.
		loadPaymentMethods();

		dbHelper = new DatabaseHelper(context);
		
		this.filters=filters;
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		try {
			WritableWorkbook workBook2 = null;
			ResultSet resultSet = null;
			try {

				// The same suffix is reused later to rebuild the temporary file name and the copy
				// names, so every one of those paths depends on this single value.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
				String timeSufix = simpleDateFormat.format(new Date());

				// The temporary file sits in the external storage root and ends in "_.xls", while
				// the copies made later end in plain ".xls".
				workBook2 = Workbook.createWorkbook(new File(Environment.getExternalStorageDirectory()+File.separator+documentName + " " + timeSufix + "_.xls"));
				WritableSheet sheet2 = workBook2.createSheet("First Sheet", 0);
				CellView sheetOptions = new CellView();
				sheetOptions.setAutosize(true);

				int count = 0;



				WritableFont fontFormatTitulo = new WritableFont(WritableFont.TIMES, 14,
						WritableFont.BOLD, false);

				WritableCellFormat cellFormatTiutlo = new WritableCellFormat(fontFormatTitulo);
				// Sheet rows 0 to 2 hold the title, the "FILTROS:" heading and the wrapped filter
				// text; the title and the filter text are merged across columns 0 to 3. Data
				// starts at row 4 (the increment argument).
				Label labelFormatTitulo = new Label(0, 0, documentName,
						cellFormatTiutlo);

				sheet2.mergeCells(0, 0, 3, 0);
				sheet2.addCell(labelFormatTitulo);

				WritableFont fontFiltros = new WritableFont(WritableFont.ARIAL, 10,
						WritableFont.BOLD, true, UnderlineStyle.SINGLE);
				WritableCellFormat cellFiltros = new WritableCellFormat(fontFiltros);
				Label labelFormatFiltros = new Label(0, 1, "FILTROS:",
						cellFiltros);
				sheet2.addCell(labelFormatFiltros);

				WritableFont fontDatos = new WritableFont(WritableFont.ARIAL, 10,
						WritableFont.NO_BOLD, false);
				WritableCellFormat cellDatos = new WritableCellFormat(fontDatos);
				cellDatos.setWrap(true);
				Label labelFormatDatos = new Label(0, 2, filters,
						cellDatos);
				sheet2.mergeCells(0, 2, 3, 2);

				sheet2.setRowView(2, 1000);
				sheet2.addCell(labelFormatDatos);




				// The static pendientes.horaCierre value replaces the <horacierre> placeholder
				// before the query runs.
				queryStatement = queryStatement.replace("<horacierre>", pendientes.horaCierre);

				// This first pass only counts rows and consumes its cursor, so a fresh result set
				// is queried again below.
				resultSet = DatabaseHelper.query(queryStatement);
				dbHelper.prepare();
				Integer rowCount = 0;

				for(int i = 1; i < 25; i++) {
					sheet2.setColumnView(i, sheetOptions);
				}

				while (resultSet.next()) {

					rowCount++;

				}

				resultSet = DatabaseHelper.query(queryStatement);
				// The cast needs the MySQL driver's metadata class; any other driver's class
				// throws, and the outer catch shows that as an error dialog.
				ResultSetMetaData resultSetMetaData = (ResultSetMetaData) resultSet.getMetaData();

				// totals is indexed by result-set column minus one, and columnNames by sheet
				// column minus one.
				totals = new double[1][resultSetMetaData.getColumnCount()];
				columnNames = new String[1][resultSetMetaData.getColumnCount()];

				// The ", " normalisation lets "A, B,C" split into ["A","B","C"]; the list is
				// compared with raw column names, not labels.
				String[] columnsSplit = columns.replace(", ",",").split(",");

				String[] ignorarcolumnasSplit = ignorarcolumnas.replace(", ",",").split(",");
				String[] totalizarcolumnasSplit = totalizarcolumnas.replace(", ",",").split(",");

				while (resultSet.next()) {

					// The first result row is visited twice, once to write the header at count 0
					// and once as data at count 1. Hidden columns shift the later ones left: with
					// columns "B,D" over A,B,C,D, B goes to sheet column 2-1-1=0 and D to 4-2-1=1.
					if (count==0){

						Integer nIgnoradas = 0;

						for(int i = 1; i < resultSetMetaData.getColumnCount()+1; i++) {
							if (!AppUtils.nullToEmpty(columns).equals("")) {
								if (AppUtils.containsString(columnsSplit, resultSetMetaData.getColumnName(i))) {
									writeCell(resultSet, formatColumnLabel(resultSetMetaData.getColumnLabel(i)),
											resultSetMetaData.getColumnTypeName(i),
											sheet2, count, i - nIgnoradas, 4);
									// The raw label is stored, not the formatted one, because
									// writeTotalCell compares it against fixed names such as
									// "PRECIO".
									columnNames[0][i - nIgnoradas - 1] = resultSetMetaData.getColumnLabel(i);
								} else {
									nIgnoradas++;
								}
							} else {
								writeCell(resultSet, formatColumnLabel(resultSetMetaData.getColumnLabel(i)),
										resultSetMetaData.getColumnTypeName(i),
										sheet2, count, i, 4);
								columnNames[0][i-1] = resultSetMetaData.getColumnLabel(i);
							}
						}

						count++;
					}
					Integer nIgnoradas = 0;

					for(int i = 1; i < resultSetMetaData.getColumnCount()+1; i++) {

						if (!AppUtils.nullToEmpty(columns).equals("")) {
							if (AppUtils.containsString(columnsSplit, resultSetMetaData.getColumnName(i))) {
								// Data rows pass the raw label because writeCell also uses it as
								// the key to read the value from the result set.
								writeCell(resultSet, resultSetMetaData.getColumnLabel(i), resultSetMetaData.getColumnTypeName(i),
										sheet2, count, i - nIgnoradas, 4);

							} else {
								nIgnoradas++;
							}
						} else {
							writeCell(resultSet, resultSetMetaData.getColumnLabel(i), resultSetMetaData.getColumnTypeName(i),
									sheet2, count, i, 4);

						}


						// The type check covers BIGINT, TINYINT and INT UNSIGNED through the "INT"
						// substring. Labels containing "@" are skipped. Sums build up for hidden
						// columns too, indexed by result-set column.
						if (resultSetMetaData.getColumnTypeName(i).toUpperCase().contains("DOUBLE") || resultSetMetaData.getColumnTypeName(i).toUpperCase().contains("INT")) {
							if (!AppUtils.nullToEmpty(totalizarcolumnas).equals("")) {
								if (!resultSetMetaData.getColumnLabel(i).contains("@"))
									totals[0][i-1]+=resultSet.getDouble(resultSetMetaData.getColumnLabel(i));
							} else {
								if (!resultSetMetaData.getColumnLabel(i).contains("@"))
									totals[0][i-1]+=resultSet.getDouble(resultSetMetaData.getColumnLabel(i));
							}
						}

					}

					// After n rows count equals n+1, so the totals row lands right under the data.
					// With 3 rows the header is row 4, the data rows 5 to 7, and the totals row 8
					// (4+4). With no rows, count stays 0 and the totals row takes row 4.
					count++;

				}



				// The totals row goes directly below the last data row. When totalizarcolumnas is
				// set, only shown columns listed in totalizarcolumnas get a total cell.
				int nIgnoradas = 0;
				// Only columns left out by the columns list shift later indexes. A shown column
				// that is not in totalizarcolumnas gets no total cell but keeps its position.
				for(int i = 1; i < resultSetMetaData.getColumnCount()+1; i++) {
					if (!AppUtils.nullToEmpty(totalizarcolumnas).equals("")) {
						if (AppUtils.nullToEmpty(columns).equals("") || AppUtils.containsString(columnsSplit, resultSetMetaData.getColumnName(i))) {
							if (AppUtils.containsString(totalizarcolumnasSplit, resultSetMetaData.getColumnName(i))) {
								writeTotalCell(sheet2, count, i-nIgnoradas, totals[0][i-1], 4);
							}
						}else {
							nIgnoradas++;
						}
					} else {
						if (AppUtils.nullToEmpty(columns).equals("") || AppUtils.containsString(columnsSplit, resultSetMetaData.getColumnName(i))) {
							writeTotalCell(sheet2, count, i-nIgnoradas, totals[0][i-1], 4);
						} else {
							nIgnoradas++;
						}
						if (numericFound == 0) {
						}
					}
				}

				resultSet.close();


				// Nothing reaches the file until write(); close() then releases the workbook, and
				// both must happen before the file is copied below.
				workBook2.write();
				workBook2.close();



				final File writtenFileFullName = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ documentName
						+ " "
						+ timeSufix
						+ "_.xls");

				String filePathDestination = "";

				DatabaseHelper.release();
				filePathDestination = Environment.getExternalStorageDirectory().toString();
				// The reports path comes from ConstantTable, with the external storage root used
				// when that value is empty.
				filePathDestination = ConstantTable.reportsPath.getValue();
				if(AppUtils.nullToEmpty(filePathDestination).equals("")){
					filePathDestination = Environment.getExternalStorageDirectory().toString();
				}

				final File backupDestPath = new File(filePathDestination);

				// The directory is created first so that canWrite reflects a folder that exists.
				new BackupFile(backupDestPath).ensureDirectory();

				// A writable folder gets a plain file copy; otherwise the copy goes through the
				// ContentResolver. Either way the copy drops the "_" before ".xls".
				if (backupDestPath.canWrite()) {
					AppUtils.copyFile(writtenFileFullName.toString(),(filePathDestination + File.separator + documentName
							+ " " + timeSufix + ".xls"));
				} else {
					AppUtils.copyFileTo(cr, writtenFileFullName, filePathDestination + File.separator + documentName
							+ " " + timeSufix + ".xls");
				}
				final File fileForIntentFullName = new File(filePathDestination + File.separator + documentName
						+ " " + timeSufix + ".xls");

				// The viewer is given a copy in Tpvand2Application.sharedFilesDir, the folder the
				// FileProvider URI below is built from. This copy must come before the temporary
				// file is deleted.
				final File publicFile_ForIntent = new File(Tpvand2Application.sharedFilesDir, fileForIntentFullName.getName());

				FileUtils.copyFile(writtenFileFullName, publicFile_ForIntent);

				writtenFileFullName.delete();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The authority string must match the FileProvider declared for the app, or
				// getUriForFile throws and the error dialog appears instead. The grant flags let
				// the viewer open the content URI.
				intent.setDataAndType(FileProvider.getUriForFile(context.getApplicationContext(),
						"com.example.tpv.provider", publicFile_ForIntent), "application/vnd.ms-excel");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				try{

					context.startActivity(intent);
					result="alertdialogSI";

				}catch (ActivityNotFoundException e){

					try {
						showAlert(context, "Información", "No hay ninguna applicación para abrir el archivo excel, el fichero se ha guardado en " + filePathDestination + File.separator + documentName
								+ " " + timeSufix + ".xls");
						result = "AVISO";
					}catch (Exception e2)
					{
						result = "No hay ninguna applicación para abrir el archivo excel, el fichero se ha guardado en " + filePathDestination + File.separator + documentName
								+ " " + timeSufix + ".xls";
					}

				}

			} catch (Exception e) {
				// Resources are closed quietly so a second failure cannot hide the first. The
				// dialog shows the original exception, and result stays empty.
				try { if (resultSet != null) resultSet.close(); } catch (Exception closeEx) { }
				try { if (workBook2 != null) workBook2.close(); } catch (Exception closeEx) { }


				showAlert(context, "Error", "CCC " + e.toString());

			}
		} catch (OutOfMemoryError ex) {
			// The OutOfMemoryError is caught around the whole export, so a sheet too large for
			// memory ends in a toast instead of a crash.
			if (ex.toString().contains("java.lang.OutOfMemoryError")) {

				Toast.makeText(
						context,
						"No hay disponible suficiente memoria para realizar esta operacion",
						Toast.LENGTH_LONG).show();

			}
		}

	}

	private void showAlert(Context context, String title, String text) {
		// The dialog's single neutral button hands this exporter to ExcelAlertListener.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(text)
				.setNeutralButton("Ok", new ExcelAlertListener(this)).show();
	}

	/**
	 * The static map is cleared only after getAll returns, so a SQLException keeps the previous
	 * entries. A duplicate code keeps the last PaymentMethod read.
	 */
	private void loadPaymentMethods() {
		try {
			List<PaymentMethod> paymentMethods = PaymentMethod.getAll();
			paymentMethodsByCode.clear();
			for (PaymentMethod p : paymentMethods) {
				paymentMethodsByCode.put(p.getCode(), p);
			}
		} catch (SQLException e) {
			String excepcion = e.getClass().getName() + ": " + e.getMessage();
			Log.e("excargformcob43", excepcion);
			Log.e("excargformcob43", Log.getStackTraceString(e));
			ToastUtils.showToast("[excargformcob43] " + excepcion);
		}
	}
	
	/**
	 * The patterns are tried in order: importe, then numcobros, then porcentaje. With code "TJ"
	 * mapped to a method named "Tarjeta", "fc_TJ_numcobros" becomes "Num. Tarjeta". A label that
	 * matches no pattern, or whose code has no entry, comes back unchanged.
	 */
	public static String formatColumnLabel(String label) {
		Matcher matcher = importePattern.matcher(label);
		if (matcher.matches()) {
			String methodCode = matcher.group(2);
			PaymentMethod method = paymentMethodsByCode.get(methodCode);
			if (method != null) {
				label = method.getName();
			}
		} else {
			matcher = numCobrosPattern.matcher(label);
			if (matcher.matches()) {
				String methodCode = matcher.group(2);
				PaymentMethod method = paymentMethodsByCode.get(methodCode);
				if (method != null) {
					label = "Num. " + method.getName();
				}
			} else {
				matcher = porcentajePattern.matcher(label);
				if (matcher.matches()) {
					String methodCode = matcher.group(2);
					PaymentMethod method = paymentMethodsByCode.get(methodCode);
					if (method != null) {
						label = "% " + method.getName();
					}
				}
			}
		}
		return label;
	}

	/**
	 * number 0 writes the label itself as a bold underlined header; any other value reads the
	 * current row's value by label. The cell goes to sheet row increment+number and column
	 * columnIndex-1.
	 */
	private void writeCell(ResultSet resultSet, String label, String typeName,
			WritableSheet sheet2, Integer number, Integer columnIndex, Integer increment) {



		String labelTypeName = typeName.toUpperCase();
		Integer currentNumber = number;
		Integer currentColumnIndex = columnIndex - 1;

		try {
			numericFound = 0;
			WritableFont fontFormatTitulo = new WritableFont(WritableFont.TIMES, 16,
					WritableFont.BOLD, true);
			WritableCellFormat cellFormatTiutlo = new WritableCellFormat(fontFormatTitulo);

			WritableFont font;
			if (currentNumber==0) {
				font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, UnderlineStyle.SINGLE);

			}else {
				font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, false);

			}
			WritableCellFormat currentCell = new WritableCellFormat(font);


			// The type checks are separate if blocks. A type name that matches none of them, such
			// as FLOAT, leaves the cell empty.
			if (labelTypeName.equals("DATE") || labelTypeName.equals("DATETIME") || labelTypeName.equals("TIMESTAMP")) {
				if (currentNumber==0) {
					currentCell.setAlignment(Alignment.LEFT);
					sheet2.addCell(new Label(currentColumnIndex, increment + currentNumber, label, currentCell));
				}
				else {
					Date nowDate = new Date();
					Timestamp timestamp = resultSet.getTimestamp(label);
					currentCell.setAlignment(Alignment.LEFT);
					if(labelTypeName.equals("DATE")){
						sheet2.addCell(new DateTime(currentColumnIndex, increment + currentNumber, timestamp,
								dateCellFormat));
					} else {
						sheet2.addCell(new DateTime(currentColumnIndex, increment + currentNumber, timestamp, dateTimeCellFormat));
					}
				}


			}
			
			// Integer values are written as text Labels rather than Number cells.
			if (labelTypeName.equals("BIGINT") || labelTypeName.equals("INT") || labelTypeName.contains("INT(") || labelTypeName.contains("TINYINT(") || labelTypeName.contains("INT UNSIGNED")) {
				if (currentNumber==0) {
					currentCell.setAlignment(Alignment.RIGHT);
					sheet2.addCell(new Label(currentColumnIndex, increment + currentNumber, label, currentCell));

				}
				else {
					String data = resultSet.getString(label);

					currentCell.setAlignment(Alignment.RIGHT);
					sheet2.addCell(new Label(currentColumnIndex, increment + currentNumber, resultSet.getString(label), currentCell));
				}

				numericFound = 1;

			}
			


			if (labelTypeName.contains("CHAR") || labelTypeName.contains("VARCHAR(") || labelTypeName.contains("BLOB") || labelTypeName.contains("VARBINARY")) {
				if (currentNumber==0) {
					currentCell.setAlignment(Alignment.LEFT);
					sheet2.addCell(new Label(currentColumnIndex, increment + currentNumber, label, currentCell));


				} else {

					String data = resultSet.getString(label);

					currentCell.setAlignment(Alignment.LEFT);
					sheet2.addCell(new Label(currentColumnIndex, increment + currentNumber, resultSet.getString(label), currentCell));
				}

			}

			// DOUBLE and DECIMAL values are written as Number cells, so the spreadsheet keeps them
			// numeric.
			if (labelTypeName.contains("DOUBLE") || labelTypeName.contains("DECIMAL")) {
				if (currentNumber==0) {
					currentCell.setAlignment(Alignment.RIGHT);
					sheet2.addCell(new Label(currentColumnIndex, increment + currentNumber, label, currentCell));
				} else {
					String data = decimalFormat.format(resultSet.getDouble(label));
					currentCell.setAlignment(Alignment.RIGHT);
					sheet2.addCell(new Number(currentColumnIndex, increment + currentNumber, resultSet.getDouble(label),
							currentCell));
				}

				numericFound = 1;

			}

		} catch (Exception ex) {

			Log.d("TAAG", "!!!!!!!!!!" + ex.toString());

		}

	}

	/**
	 * columnIndex is 1-based like writeCell's, and columnNames is read at columnIndex-1, so the
	 * sheet column must map to the header label stored for it. The return value is always "".
	 */
	private String writeTotalCell(WritableSheet sheet2, Integer number, Integer columnIndex, Double total, Integer increment) {
		Integer currentColumnIndex = columnIndex - 1;

		try {
			numericFound = 0;
			WritableFont fontFormatTitulo = new WritableFont(WritableFont.TIMES, 16,
					WritableFont.BOLD, true);
			WritableCellFormat cellFormatTiutlo = new WritableCellFormat(fontFormatTitulo);

			WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false);
			WritableCellFormat currentCell = new WritableCellFormat(font);

			currentCell.setAlignment(Alignment.RIGHT);
			// Columns whose stored label is one of these fixed names get an empty bold cell, as
			// does a total of exactly 11111111.11; every other total is written as a Number.
			if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("PRE_VENT")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("PRECIO")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("FECHA")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("FECHA_FIN")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("PUESTO")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("HORA")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("DIA")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("MES")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("SEMANA")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (AppUtils.nullToEmpty(columnNames[0][currentColumnIndex]).equals("NUMERO")) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else if (total.doubleValue()==11111111.11) {
				sheet2.addCell(new Label(currentColumnIndex, increment + number, "", currentCell));
			} else {
				sheet2.addCell(new Number(currentColumnIndex, increment + number, total.doubleValue(),
						currentCell));
			}

			numericFound = 1;

		} catch (Exception ex) {

			Log.d("TAAG", "!!!!!!!!!!" + ex.toString());

		}

		return "";
	}

}
