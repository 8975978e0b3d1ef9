/*
 * Lists the amounts still pending collection, each with its client name, and can export them to a
 * spreadsheet file or print them on a receipt printer. loadReport builds the SQL from the date
 * fields, the client spinner and the closing-date checkbox. It runs the query once to count rows,
 * which sizes the progress bar and the rows table. It then runs it again to fill rows and, when
 * exporting, an Excel sheet. printReport later reads the same rows and the total shown on screen,
 * so it prints whatever the last load produced. onCreate must call loadClients before filling the
 * spinner, because loadReport looks up clients by spinner position.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import jxl.write.WritableCellFormat;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.File;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.ParamValue;
import app.model.ConstantTable;

import jxl.Workbook;

/**
 * Screen state shared by the listener classes, which receive this instance; loadReport writes
 * rows, totalText and countText, and printReport reads them.
 */
public class informe_pte_cobro extends Activity {
    private LinearLayout rootLayout;
    EditText dateFromField;
    EditText dateToField;
    Button launchButton;
    private CheckBox closingDateCheck;
    private Button excelButton;
    ListView listView;
    private Button closeButton;
    private Button printButton;
    private Spinner clientSpinner;
    private ArrayAdapter spinnerAdapter;
    private TextView dateLabel;
    private TextView clientLabel;
    private TextView numberLabel;
    private TextView conceptLabel;
    private TextView amountLabel;
    /**
     * Static helper created in onCreate and closed at the end of each successful loadReport after
     * the config table is read.
     */
    private static Database dbHelper;
    private String clientId;
    /**
     * Rebuilt from empty on every loadReport, so filters never pile up across runs.
     */
    private String filterClause = "";
    private String baseQuery;
    /**
     * Holds the SQL last sent: first the counting query, then the same text with
     * Database.querySuffix appended.
     */
    private String lastQuery = "";
    /**
     * Per-row columns as filled by loadReport: 1 Id, 2 client id, 3 client name or "(No Existe)",
     * 4 OBSERVACI, 6 to 8 and 10 empty strings, 9 amount formatted with two decimals, 11 display
     * date or "---", 12 TIPO. loadReport replaces the initial 1000 rows with an array of exactly
     * the counted size.
     */
    String[][] rows = new String[1000][13];
    int rowIndex = 0;
    private DecimalFormat amountFormat;
    private DecimalFormat countFormat;
    private SimpleDateFormat sqlDateFormat;
    private SimpleDateFormat displayDateFormat;
    private TextView totalText;
    private TextView countText;
    /**
     * Filled from the "id_cierre" extra when a launched activity returns RESULT_OK.
     */
    private String closingId = "0";
    private double totalAmount = 0;
    /**
     * Appended as-is after ORDER BY, so it must be a valid column or expression of the joined
     * cu/cl query.
     */
    String sortColumn = "FECHA";
    /**
     * Copies of the two text fields taken on each load, used by printReport for its "Del ... al
     * ..." line.
     */
    private static String dateFrom;
    private static String dateTo;
    private int rowCount = 0;
    private static String errorMessage;
    /**
     * Compared to FECHA as text in SQL. These follow date order only if they use the same
     * year-first layout as the stored FECHA values, which sqlDateFormat expects.
     */
    String dateFromValue = "";
    String dateToValue = "";
    /**
     * One row per spinner entry as [ID, NOMBRE, TIPO, unused]; spinner position n maps to
     * clients[n].
     */
    private String[][] clients = new String[1][4];
    ProgressBar progressBar;

    public informe_pte_cobro() {
        amountFormat = new DecimalFormat("0.00");
        countFormat = new DecimalFormat("0");
        // Parses the FECHA column as stored; a value in any other layout fails and the row shows
        // "---".
        sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        displayDateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
    }

    /**
     * Rebuilds rows, totals and counters from the database; with reportExport true it also writes
     * an .xls file and copies it to the configured report folder. Any failure ends in a toast
     * carrying the step marker.
     */
    final void loadReport(boolean reportExport) {
        // step marker stored in the error message to tell where loading failed
        String step = "2";
        Integer row = 0;
        rowIndex = 0;
        totalAmount = 0.0D;
        rowCount = 0;
        WritableWorkbook workbook = null;
        try {
            // Computed once so that the written file, the copy source, the copy target and the
            // dialog message all use the same name.
            String fileDateStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            WritableSheet sheet;
            if (reportExport) {
                workbook = Workbook.createWorkbook(new File(Environment.getExternalStorageDirectory()
                        + File.separator + "IMPORTES PENDIENTES DE COBRO " + fileDateStamp + ".xls"));
                sheet = workbook.createSheet("First WritableSheet", 0);
            } else {
                workbook = null;
                sheet = null;
            }
            filterClause = "";
            // When checked, rows whose ESTADO is 'L' are left out.
            if (closingDateCheck.isChecked()) {
                baseQuery = "SELECT cu.*, cl.NOMBRE NOMBRE FROM cu011997 cu LEFT JOIN cl011997 cl on (cl.ID=cu.CLIENTE) where cu.Id<>0 AND cu.ESTADO<>'L'";
            } else {
                baseQuery = "SELECT cu.*, cl.NOMBRE NOMBRE FROM cu011997 cu LEFT JOIN cl011997 cl on (cl.ID=cu.CLIENTE) where cu.Id<>0";
            }
            step = "3";
            if (dateFromValue != null && !dateFromValue.equals("")) {
                filterClause = filterClause + " AND FECHA >='" + dateFromValue + "'";
            }
            if (dateToValue != null && !dateToValue.equals("")) {
                filterClause = filterClause + " AND FECHA <='" + dateToValue + "'";
            }
            if (PrinterHelper.nullToZero(clientId).equals("0")) {
                if (clientSpinner.getSelectedItemId() != 0L) {
                    filterClause = filterClause + " AND cu.CLIENTE ='"
                            + clients[Integer.parseInt("" + clientSpinner.getSelectedItemId())][0] + "'";
                }
            } else {
                filterClause = filterClause + " AND cu.CLIENTE ='"
                        + clients[Integer.parseInt("" + clientSpinner.getSelectedItemId())][0] + "'";
            }
            dateFrom = dateFromField.getText().toString();
            dateTo = dateToField.getText().toString();
            // First pass only counts rows. The count becomes the progress bar maximum and the size
            // of rows.
            String countQuery = lastQuery = baseQuery + filterClause + " ORDER BY " + sortColumn;
            ResultSet countSet = informes.dataAccess.executeQuery(countQuery);
            Integer total = row;
            while (countSet.next()) {
                total = total.intValue() + 1;
            }
            countSet.close();
            progressBar.setMax(total);
            // The second pass adds Database.querySuffix. rows is sized from the first pass, so it
            // must not return more rows than were counted, or the array index throws and the load
            // ends in the error toast.
            String query = lastQuery = lastQuery + Database.querySuffix;
            ResultSet set = informes.dataAccess.executeQuery(query);
            rowIndex = 0;
            rows = new String[total.intValue()][13];
            WritableCellFormat dateCellFormat;
            if (reportExport) {
                // Rows 0 and 1 of the sheet hold the title and the range labels. Data rows start
                // at sheet row 2, hence row + 2 below.
                sheet.addCell(new Label(0, 0, "INFORME DE IMPORTES PENDIENTES DE COBROS"));
                sheet.addCell(new Label(0, 1, "DESDE FECHA "));
                sheet.addCell(new Label(1, 1, "HASTA FECHA "));
                dateCellFormat = new WritableCellFormat(new DateFormat("dd/mm/yyyy hh:mm"));
                sheet.setColumnView(0, 18);
            } else {
                dateCellFormat = null;
            }
            while (set.next()) {
                // Set before the increment, so after the first record the bar shows 0 and reaches
                // total - 1 on the last.
                progressBar.setProgress(rowIndex);
                rowIndex++;
                step = "6";
                rows[row.intValue()][1] = set.getString("Id");
                rows[row.intValue()][2] = set.getString("CLIENTE");
                // The LEFT JOIN gives a null NOMBRE when the client id has no match in cl011997.
                if (set.getString("NOMBRE") == null) {
                    rows[row.intValue()][3] = "(No Existe)";
                } else {
                    rows[row.intValue()][3] = set.getString("NOMBRE");
                }
                rows[row.intValue()][4] = set.getString("OBSERVACI");
                rows[row.intValue()][6] = "";
                rows[row.intValue()][7] = "";
                rows[row.intValue()][8] = "";
                rows[row.intValue()][9] = amountFormat.format(set.getDouble("IMPORTE"));
                step = "9";
                // Column 10 is never filled from the query, so in a fresh array this always stores
                // "".
                if (rows[row.intValue()][10] == null) {
                    rows[row.intValue()][10] = "";
                }
                Date date = null;
                try {
                    // If parsing fails, date stays null, the display text is "---" and no date
                    // cell is written to the sheet.
                    date = sqlDateFormat.parse(set.getString("FECHA"));
                    rows[row.intValue()][11] = displayDateFormat.format(date);
                } catch (Exception ex) {
                    rows[row.intValue()][11] = "---";
                }
                rows[row.intValue()][12] = set.getString("TIPO");
                // Sums the raw double, not the rounded text in column 9, so the total can differ
                // from the sum of the displayed amounts by rounding.
                totalAmount += set.getDouble("IMPORTE");
                rowCount++;
                if (reportExport) {
                    if (date != null) {
                        // Sheet columns: 0 a real date cell, 1 the display date as text, 2 the raw
                        // client name (empty when unmatched), 3 columns 6 and 7 joined (a single
                        // space here), 4 observation, 5 amount as a number.
                        sheet.addCell(new DateTime(0, row.intValue() + 2, date, dateCellFormat));
                    }
                    sheet.addCell(new Label(1, row.intValue() + 2, rows[row.intValue()][11]));
                    sheet.addCell(new Label(2, row.intValue() + 2, set.getString("NOMBRE")));
                    sheet.addCell(new Label(3, row.intValue() + 2,
                            rows[row.intValue()][6] + " " + rows[row.intValue()][7]));
                    sheet.addCell(new Label(4, row.intValue() + 2, set.getString("OBSERVACI")));
                    sheet.addCell(new Number(5, row.intValue() + 2, set.getDouble("IMPORTE")));
                }
                // row is both the rows index and the sheet row offset. It advances in step with
                // rowIndex and rowCount.
                row = row.intValue() + 1;
            }
            set.close();
            // write must precede close for the cells to reach the file. On failure the catch block
            // closes it instead.
            if (reportExport) {
                workbook.write();
                workbook.close();
            }
            String separator = File.separator;
            File file = new File(Environment.getExternalStorageDirectory() + separator
                    + "IMPORTES PENDIENTES DE COBRO " + fileDateStamp + ".xls");
            ContentResolver contentResolver = getContentResolver();
            // Reads the report folder from column RUTAINFORMES of the first config row.
            // "mnt/sdcard" is used when config is empty.
            Database.local();
            Cursor cursor = Database.rawQuerySqlite("SELECT * from config");
            progressBar.setProgress(2);
            String reportPath = "mnt/sdcard";
            if (cursor.moveToFirst()) {
                reportPath = cursor.getString(cursor.getColumnIndexOrThrow("RUTAINFORMES"));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            // Closes the static helper opened in onCreate. Later loads still run because they use
            // informes.dataAccess and Database's static methods.
            dbHelper.close();
            totalText.setText(amountFormat.format(totalAmount));
            countText.setText(countFormat.format(rowCount));
            if (reportExport) {
                // Copies the file from the external storage root to the configured folder and
                // reports the target path. This happens only for an export.
                PrinterHelper.copyFile(contentResolver, file,
                        reportPath + separator + "IMPORTES PENDIENTES DE COBRO " + fileDateStamp + ".xls");
                showInfoDialog("Informaci\u00f3n", "FICHERO GUARDADO EN: " + reportPath + separator
                        + "IMPORTES PENDIENTES DE COBRO " + fileDateStamp + ".xls");
            }
            return;
        } catch (Exception ex) {
            // Example: an exception inside the row loop after the amount was read gives
            // "INF_PTECOBROSW23 <ex> 9 <ex>". Step 2 is before the base query, 3 after it, 6 early
            // in a row and 9 after the amount.
            errorMessage = "INF_PTECOBROSW23 " + ex.toString();
            errorMessage = errorMessage + " " + step + " " + ex.toString();
            // Releases the open workbook on failure. Close errors are ignored so the toast still
            // appears.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
            }
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Simple one-button information dialog; the OK handler is PteCobroDialogOkListener.
     */
    private void showInfoDialog(String title, String message) {
        AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton("OK", new PteCobroDialogOkListener(this));
        dialog.setIcon(R.drawable.icon);
        dialog.show();
    }

    private void loadClients() {
        try {
            // The id is parsed as a long, so a non-numeric id throws here and ends in the toast
            // with clients unchanged.
            String idFilter = !PrinterHelper.nullToZero(clientId).equals("0")
                    ? " AND ID=" + Long.parseLong(clientId.trim()) + " " : "";
            // Employees are included as well as clients when OPER_SON_CLTES is set.
            String query = "SELECT * from cl011997 where (TIPO='CLIENTE' "
                    + (ConstantTable.OPER_SON_CLTES.getBoolean() ? " or TIPO='EMPLEADO' " : "")
                    + ")" + idFilter + " ORDER BY NOMBRE";
            ResultSet countSet = informes.dataAccess.executeQuery(query);
            Integer count = 0;
            while (countSet.next()) {
                count = count.intValue() + 1;
            }
            if (count.intValue() > 0) {
                this.clients = new String[count.intValue() + 1][4];
            }
            countSet.close();
            ResultSet set = informes.dataAccess.executeQuery(query);
            int index;
            if (PrinterHelper.nullToZero(clientId).equals("0")) {
                this.clients[0][0] = "0";
                this.clients[0][1] = "-- TODOS --";
                this.clients[0][2] = "CLIENTE";
                index = 1;
            } else {
                index = 0;
            }
            while (set.next()) {
                this.clients[index][0] = set.getString("ID");
                this.clients[index][1] = set.getString("NOMBRE");
                this.clients[index][2] = set.getString("TIPO");
                index++;
            }
            set.close();
        } catch (Exception ex) {
            Toast.makeText(this, "CLIENTES 4511 " + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a ConditionDialog whose result goes to PteCobroMessageListener.
     */
    final void showMessage(String title, String message) {
        new ConditionDialog(this, title, message, "", false, false, new PteCobroMessageListener(this)).show();
    }

    /**
     * Prints a header, column titles, two lines per row (date, client, amount, then the indented
     * concept) and the on-screen total. Errors on a single row are swallowed so the rest still
     * prints.
     */
    final void printReport() {
        try {
            new DecimalFormat("0.00");
            new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            // When the printer is reported unavailable, nothing is sent and the method returns
            // quietly.
            if (!PrinterHelper.printerUnavailable(true)) {
                String width = "" + PrinterHelper.lineWidth;
                PrinterHelper.sendCommand(PrinterHelper.initCommand);
                PrinterHelper.sendCommand(PrinterHelper.fontCommand);
                PrinterHelper.sendCommand(PrinterHelper.centerCommand);
                // When extraCommand equals that literal, it is printed through posPrinter only for
                // model "99" and skipped otherwise. Any other value goes through sendCommand.
                if (PrinterHelper.extraCommand.equals("u001b|tL")) {
                    if (PrinterHelper.printerModel.equals("99")) {
                        String command = "\u001b|tL";
                        PrinterHelper.posPrinter.printNormal(command);
                    }
                } else {
                    PrinterHelper.sendCommand(PrinterHelper.extraCommand);
                }
                PrinterHelper.printHeader();
                PrinterHelper.printLine(PrinterHelper.alignment, "");
                // With no center command available, printLine is asked to center the text by the
                // "CENTRO" keyword instead.
                if (PrinterHelper.centerCommand.equals("")) {
                    PrinterHelper.alignment = "CENTRO";
                } else {
                    PrinterHelper.alignment = "";
                }
                PrinterHelper.printSection("XNOMBRE");
                PrinterHelper.printLine(PrinterHelper.alignment, "INFORME DE PENDIENTE COBRO");
                PrinterHelper.printSection("XDETALLE");
                PrinterHelper.printLine(PrinterHelper.alignment, "");
                PrinterHelper.printLine(PrinterHelper.alignment, "");
                new Date();
                PrinterHelper.printLine(PrinterHelper.alignment, "Del " + dateFrom + " al " + dateTo);
                PrinterHelper.sendCommand(PrinterHelper.leftCommand);
                if (PrinterHelper.leftCommand.equals("")) {
                    PrinterHelper.alignment = "IZQUIERDA";
                } else {
                    PrinterHelper.alignment = "";
                }
                PrinterHelper.printLine(PrinterHelper.alignment, "");
                // Header widths: date 15, client 20, total 9 columns, 44 in all when lineWidth is
                // at least 40. Narrower printers get a 10-wide total and a 16-wide client for
                // rows, so a row is 15 + 16 + 10 = 41.
                String amountSpec = "%9s";
                String clientHeader = String.format("%1$-20s", "Cliente");
                String dateHeader = String.format("%1$-15s", "Fecha");
                String totalHeader = String.format("%9s", "Total");
                String conceptHeader = String.format("%1$-16s", "Concepto");
                PrinterHelper.sendCommand(PrinterHelper.boldCommand);
                String clientSpec;
                if (Integer.parseInt(width) >= 40) {
                    PrinterHelper.printLine(PrinterHelper.alignment, dateHeader + clientHeader + totalHeader);
                    PrinterHelper.printLine(PrinterHelper.alignment, "  " + conceptHeader);
                    clientSpec = "%1$-20s";
                } else {
                    amountSpec = "%10s";
                    String wideTotalHeader = String.format("%10s", "Total");
                    PrinterHelper.printLine(PrinterHelper.alignment, dateHeader + clientHeader + wideTotalHeader);
                    PrinterHelper.printLine(PrinterHelper.alignment, "  " + conceptHeader);
                    clientSpec = "%1$-16s";
                }
                PrinterHelper.sendCommand(PrinterHelper.normalCommand);
                // Walks every entry of rows as sized by the last load. Null names and concepts
                // print as blanks via nullToEmpty.
                for (int i = 0; i < this.rows.length; i++) {
                    try {
                        String client = String.format(clientSpec, PrinterHelper.nullToEmpty(this.rows[i][3]));
                        String date = String.format("%1$-15s", this.rows[i][11]);
                        String amount = String.format(amountSpec, this.rows[i][9]);
                        String concept = String.format("%1$-16s", PrinterHelper.nullToEmpty(this.rows[i][4]));
                        if (Integer.parseInt(width) > 33) {
                            try {
                                PrinterHelper.printLine(PrinterHelper.alignment, date + client + amount);
                                PrinterHelper.printLine(PrinterHelper.alignment, "  " + concept);
                            } catch (Exception ignored) {
                            }
                            clientSpec = "%1$-20s";
                        } else {
                            try {
                                PrinterHelper.printLine(PrinterHelper.alignment, date + client + amount);
                                PrinterHelper.printLine(PrinterHelper.alignment, "  " + concept);
                            } catch (Exception ignored) {
                            }
                            clientSpec = "%1$-16s";
                        }
                    } catch (Exception ignored) {
                    }
                }
                PrinterHelper.printLine(PrinterHelper.alignment, "");
                PrinterHelper.printSection("XNOMBRE");
                PrinterHelper.sendCommand(PrinterHelper.boldCommand);
                PrinterHelper.printLine(PrinterHelper.alignment, "\n");
                // Uses the total text from the last loadReport, not a sum of the printed rows.
                PrinterHelper.printLine(PrinterHelper.alignment, "TOTAL IMPORTE: " + totalText.getText().toString());
                PrinterHelper.printSection("XDATOSCOMUNES");
                PrinterHelper.printLine(PrinterHelper.alignment, "\n");
                PrinterHelper.printLine(PrinterHelper.alignment, "\n");
                PrinterHelper.printLine(PrinterHelper.alignment, "\n");
                // Extra blank lines, then feed and cut, so the last text clears the cutter.
                PrinterHelper.feedPaper(PrinterHelper.printerModel);
                PrinterHelper.cutPaper(PrinterHelper.printerModel);
                return;
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            Bundle extras;
            if((extras = data.getExtras()) != null) {
                this.closingId = extras.getString("id_cierre");
                this.closingId = "" + this.closingId;
                this.loadReport(false);
                ((BaseAdapter)this.listView.getAdapter()).notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PrinterHelper.setBackgroundColor(this);
        if (!pendientes.deviceInfo.contains("3nod-AJS")) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.setContentView(R.layout.finforme_pte_cobro);
        if (pendientes.deviceInfo.contains("3nod-AJS")) {
            ((LinearLayout)this.findViewById(R.id.LinearLayout01)).setLayoutParams(new FrameLayout.LayoutParams(pendientes.screenWidth, informes.visibleHeight));
        }

        this.rootLayout = (LinearLayout)this.findViewById(R.id.LinearLayout01);
        this.clientId = "0";

        // With no extras the NullPointerException is swallowed and clientId stays "0". A missing
        // key leaves it null, which the later nullToZero checks receive.
        try {
            Bundle extras = this.getIntent().getExtras();
            this.clientId = extras.getString("id_cliente");
        } catch (Exception ignored) {
        }

        // Must be created before any loadReport, which closes it.
        dbHelper = new Database(this);
        this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar1);
        this.listView = (ListView)this.findViewById(R.id.list_cuentas);
        this.listView.setAdapter(new PteCobroListAdapter(this, this));
        this.closingDateCheck = (CheckBox)this.findViewById(R.id.CHK_FECHACIERRE);
        this.excelButton = (Button)this.findViewById(R.id.BT_EXCEL);
        this.excelButton.setOnClickListener(new PteCobroRefreshListener(this));
        this.launchButton = (Button)this.findViewById(R.id.BT_LANZAR);
        this.launchButton.setOnClickListener(new PteCobroLaunchClickListener(this));
        this.closeButton = (Button)this.findViewById(R.id.Button_cerrar);
        this.closeButton.setOnClickListener(new PteCobroCloseClickListener(this));
        this.printButton = (Button)this.findViewById(R.id.button_Imprimir);
        this.printButton.setOnClickListener(new PteCobroPrintClickListener(this));
        this.totalText = (TextView)this.findViewById(R.id.text_totalventas);
        this.countText = (TextView)this.findViewById(R.id.text_num_ventas);
        this.dateFromField = (EditText)this.findViewById(R.id.ET_DESDE);
        this.dateFromField.setOnTouchListener(new PteCobroTouchListener(this));
        this.dateToField = (EditText)this.findViewById(R.id.ET_HASTA);
        this.dateToField.setOnTouchListener(new PteCobroDateToTouchListener(this));
        this.clientSpinner = (Spinner)this.findViewById(R.id.SP_IVA);
        this.dateLabel = (TextView)this.findViewById(R.id.TV_FECHA);
        this.dateLabel.setOnClickListener(new PteCobroSortDateListener(this));
        this.clientLabel = (TextView)this.findViewById(R.id.TV_CLIENTE);
        this.clientLabel.setOnClickListener(new PteCobroSortClientListener(this));
        this.numberLabel = (TextView)this.findViewById(R.id.TV_NUMERO);
        this.numberLabel.setOnClickListener(new PteCobroSortNumberListener(this));
        this.conceptLabel = (TextView)this.findViewById(R.id.TV_CONCEPTO);
        this.conceptLabel.setOnClickListener(new PteCobroSortConceptListener(this));
        this.amountLabel = (TextView)this.findViewById(R.id.TV_IMPORTE);
        this.amountLabel.setOnClickListener(new PteCobroSortAmountListener(this));
        // Must run before the adapter is filled, since each spinner position is taken from the
        // clients index.
        this.loadClients();
        this.spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Integer selection = 0;
        if(this.clients != null) {
            int index = 0;
            while(index < this.clients.length) {
                this.spinnerAdapter.add(PrinterHelper.nullToEmpty(this.clients[index][1]));
                ++index;
            }
        }

        this.clientSpinner.setAdapter(this.spinnerAdapter);
        this.clientSpinner.setSelection(selection.intValue() - 1);
        PrinterHelper.applyStyle((ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0), true);
        LinearLayout headerLayout = (LinearLayout)this.findViewById(R.id.LinearLayout02a);
        ParamValue headerColor = ConstantTable.secondaryColor;
        headerLayout.setBackgroundColor(headerColor.getInteger());
        LinearLayout titleLayout = (LinearLayout)this.findViewById(R.id.LinearLayout52);
        ParamValue titleColor = ConstantTable.mainTextColor;
        titleLayout.setBackgroundColor(titleColor.getInteger());
        ((LinearLayout)this.findViewById(R.id.LY_ENCABEZADO)).setBackgroundColor(headerColor.getInteger());
        ((TextView)this.findViewById(R.id.textTitulo)).setBackgroundColor(titleColor.getInteger());
        ParamValue listColor = ConstantTable.listColor;
        this.listView.setBackgroundColor(listColor.getInteger());
        this.listView.setCacheColorHint(listColor.getInteger());
        // One LayoutParams object, sized from ScreenMetrics, is shared by all four buttons.
        // Margins from pendientes.buttonMargin are added before the last three use it.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight));
        this.launchButton.setLayoutParams(buttonParams);
        if(PrinterHelper.nullToEmpty("examplebrand").toUpperCase().contains("EASYPOS")) {
            PrinterHelper.applyStyle((LinearLayout)this.findViewById(R.id.LY_ENCABEZADO), true);
        }

        int margin = pendientes.buttonMargin;
        buttonParams.setMargins(margin, margin, 0, margin);
        this.closeButton.setLayoutParams(buttonParams);
        this.printButton.setLayoutParams(buttonParams);
        this.excelButton.setLayoutParams(buttonParams);
    }
}
