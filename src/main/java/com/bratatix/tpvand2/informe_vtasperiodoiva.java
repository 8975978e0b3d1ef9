/*
 * Builds a sales tax report for the chosen period type, one row per period, series and tax rate,
 * with totals for each period and series. loadReport turns the filter views and fields into a SQL
 * query and stores it in reportSql. It then either loads the rows into reportRows and the running
 * sums, or hands the query to ExcelExporter. printReport runs the stored reportSql again and
 * groups its rows for the print template, so it relies on loadReport having run first. onCreate
 * binds the views and attaches listener objects to the buttons, and filter choices come back
 * through FiltrosDialog and FilterResultListener.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.ConstantTable;

public class informe_vtasperiodoiva extends Activity {

    /**
     * Extra WHERE conditions for the date range, rebuilt from empty on each loadReport call.
     */
    private String        filterClause = "";
    TextView fromDateView;
    TextView fromTimeView;
    TextView toDateView;
    TextView toTimeView;
    TextView baseView;
    TextView ivaView;
    TextView totalView;
    /**
     * Selects the grouping: "dia" or "mes" from the launching intent. The default "hora" matches
     * neither branch in loadReport, so periodExpression stays at its own default.
     */
    private String           periodType = "hora";
    Integer rowCounter = 0;
    /**
     * Gives two decimals for money columns; integerFormat below gives the rate with no decimals.
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private DecimalFormat integerFormat = new DecimalFormat("0");
    private String closingId = "0";
    String allPuestosLabel = "--TODAS--";
    String puestoFilter = "--TODOS--";
    String puestoId = "0";
    String seccionFilter = "--TODOS--";
    String seccionId = "0";
    private Button printButton;
    private Button pdfButton;
    private Button filtersButton;
    private Button closeButton;
    private Button launchButton;
    private ImageButton excelButton;
    ListView listView;
    TextView closingDateView;
    private String reportSql;
    ProgressDialog progressDialog;
    TextView puestoView;
    /**
     * Holds the last error text, or the exporter's message when no application can open the
     * spreadsheet; left empty on success.
     */
    String statusMessage = "";
    String startDate = "";
    String endDate = "";
    private static String clientKey = "cliente";
    /**
     * Static copies of the date bounds taken at the start of each load; their concatenation
     * decides whether the date filter is appended.
     */
    private static String startDateCopy;
    private static String endDateCopy;
    private TextView titleView;
    private LinearLayout mainLayout;
    private TextView periodView;
    ProgressBar progressBar;
    private static String errorMessage;
    /**
     * SQL select expression that produces the PERIODO column; both subqueries reuse it so their
     * PERIODO values match in the join.
     */
    private String periodExpression = "hora";

    /**
     * Running totals of the TOTAL, CUOTA and BASE columns over the loaded rows. They are reset at
     * the start of each loadReport call.
     */
    Double totalSum = 0.0;
    Double ivaSum = 0.0;
    Double baseSum = 0.0;
    TextView zoneView;


    /**
     * Builds reportSql from the current filters, then fills the list table or exports to Excel
     * when exportExcel is true. Any exception is caught and stored in errorMessage and
     * statusMessage instead of being thrown.
     */
    final void loadReport(Boolean exportExcel) {

        // Resetting first keeps a reload from adding to the previous run's sums.
        rowCounter = 0;
        totalSum = 0.0;
        ivaSum=0.0;
        baseSum=0.0;

        try {

            // With closing-date mode, sales before the day-change hour count toward the previous day
            if(PrinterHelper.nullToEmpty(periodType).equals("dia")) {
                if(PrinterHelper.nullToEmpty(closingDateView.getText().toString()).equals("S")) {
                    periodExpression = "DATE_FORMAT(IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.dayChangeHour+",DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),b.FECHA_FIN), '%d/%m/%y') as PERIODO";
                } else {
                    periodExpression = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y') as PERIODO";
                }
            }
            // For "mes" the period is month/four-digit year, so rows from different days of one
            // month share a PERIODO and are grouped together.
            if(PrinterHelper.nullToEmpty(periodType).equals("mes")) {
                if(PrinterHelper.nullToEmpty(closingDateView.getText().toString()).equals("S")) {
                    periodExpression = "DATE_FORMAT(IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.dayChangeHour+",DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),b.FECHA_FIN), '%m/%Y') as PERIODO ";
                } else {
                    periodExpression = "DATE_FORMAT(b.FECHA_FIN, '%m/%Y') as PERIODO ";
                }
            }

            // Each condition below starts with " AND" so the clause can follow the fixed WHERE
            // conditions directly.
            this.filterClause = "";
            startDateCopy = this.startDate;
            endDateCopy = this.endDate;

            // Dates are compared as text against the stored datetime. With closing-date mode the
            // shifted date is compared, so the bounds apply to business days rather than calendar
            // days.
            if (startDate!=null && !startDate.equals("")) {
                if(PrinterHelper.nullToEmpty(closingDateView.getText().toString()).equals("S")) {
                    this.filterClause += " AND IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.dayChangeHour+",DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),b.FECHA_FIN) >='" + this.startDate+"'";
                } else {
                    this.filterClause += " AND b.FECHA_FIN >='" + this.startDate+"'";
                }
            }

            if (endDate!=null && !endDate.equals("")) {
                if(PrinterHelper.nullToEmpty(closingDateView.getText().toString()).equals("S")) {
                    this.filterClause += " AND IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.dayChangeHour+",DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),b.FECHA_FIN) <='" + this.endDate+"'";
                } else {
                    this.filterClause += " AND b.FECHA_FIN <='" + this.endDate + "'";
                }
            }


            // With "--EN CIERRE--" and an empty id list, no puesto condition is added at all
            // rather than an empty IN ().
            String puestoAndClause;
            if (this.puestoFilter.equals("--TODOS--")) {
                puestoAndClause = " ";
            } else if (this.puestoFilter.equals("--EN CIERRE--")) {
                if (!PrinterHelper.nullToEmpty(pendientes.closingPuestoIds).equals(""))
                    puestoAndClause = " AND b.ID_PUESTO IN (" + pendientes.closingPuestoIds + ")";
                else
                    puestoAndClause = "";
            } else {
                puestoAndClause = " AND b.ID_PUESTO=" + this.puestoId + " ";
            }

            String seccionAndClause;
            if (this.seccionFilter.equals("--TODOS--"))
                seccionAndClause = " ";
            else
                seccionAndClause = " AND b.ID_SECCION=" + this.seccionId + " ";

            // The outer query joins a per-rate subquery (alias a) to a per-period-and-series
            // totals subquery (alias b).
            reportSql = "SELECT a.*, b.* from (";

            // Example: with IMPORTE 12.10, IMPOIVA 2.10 and IVAINC true, BASE is 12.10-2.10=10.00
            // and TOTAL is 12.10+0=12.10. With IVAINC false and IMPORTE 10.00, BASE is 10.00 and
            // TOTAL is 10.00+2.10=12.10. Lines with no matching rate code get TIPO 10.
            reportSql += "SELECT " + periodExpression + "," +
                    "b.SERIE, "+
                    "ROUND(sum(a.IMPORTE)- sum(IF(a.IVAINC, a.IMPOIVA, 0)),2) as BASE," +
                    "ROUND(sum(a.IMPOIVA),2) as CUOTA," +
                    "ROUND(sum(a.IMPORTE) + sum(IF(a.IVAINC, 0, a.IMPOIVA)),2) as TOTAL," +
                    "(CASE when c.TIPO IS NULL then 10 else c.TIPO END) AS TIPO,"+
                    "c.CODIGO AS CODIGO "+
                    "from p1011997 b left join p2011997 a on (a.N_PARTE=b.N_PARTE) left join ivas c on (c.CODIGO = a.TIVA) " +
                     " WHERE a.BORRADO=0 AND b.BORRADO=0 AND b.ENLAZADO='S' ";

            // The date filter is added only when at least one bound is non-empty.
            if (!(startDateCopy.concat(endDateCopy)).equals("")) {
                reportSql += " " + this.filterClause;
            }

            reportSql += puestoAndClause + seccionAndClause;

            // Both closing-date branches append the same grouping by period, series and rate. The
            // first subquery gives one row per rate within each period and series.
            if(PrinterHelper.nullToEmpty(closingDateView.getText().toString()).equals("S")) {
                if(PrinterHelper.nullToEmpty(periodType).equals("dia")) {
                    reportSql += " GROUP BY PERIODO, b.SERIE, TIPO  ORDER BY b.FECHA_FIN, b.SERIE, TIPO";
                }
                if(PrinterHelper.nullToEmpty(periodType).equals("mes")) {
                    reportSql += " GROUP BY PERIODO, b.SERIE, TIPO  ORDER BY b.FECHA_FIN, b.SERIE, TIPO";
                }
            }
            else
            {
                if(PrinterHelper.nullToEmpty(periodType).equals("dia")) {
                    reportSql += " GROUP BY PERIODO, b.SERIE, TIPO  ORDER BY b.FECHA_FIN, b.SERIE, TIPO";
                }
                if(PrinterHelper.nullToEmpty(periodType).equals("mes")) {

                    reportSql += " GROUP BY PERIODO, b.SERIE, TIPO  ORDER BY b.FECHA_FIN, b.SERIE, TIPO";
                }
            }

            // Closes the per-rate subquery and names it a, which the outer select and the join
            // condition refer to.
            reportSql+=") a ";

            reportSql+="left join  ";

            // The same sums without grouping by rate give the period-and-series totals. MIN and
            // MAX of NUMERO give the first and last document number in that group.
            reportSql+="(SELECT " + periodExpression + "," +
                    "b.SERIE, "+
                    "ROUND(sum(a.IMPORTE)- sum(IF(a.IVAINC, a.IMPOIVA, 0)),2) as BASE_TOTAL," +
                    "ROUND(sum(a.IMPOIVA),2) as CUOTA_TOTAL," +
                    "ROUND(sum(a.IMPORTE) + sum(IF(a.IVAINC, 0, a.IMPOIVA)),2) as TOTAL_TOTAL," +
                    "MAX(b.NUMERO) MAX_NUMERO, MIN(b.NUMERO) MIN_NUMERO "+
                    "from p1011997 b left join p2011997 a on (a.N_PARTE=b.N_PARTE) left join ivas c on (c.CODIGO = a.TIVA) " +
                     " WHERE a.BORRADO=0 AND b.BORRADO=0 AND b.ENLAZADO='S' ";

            // The totals subquery must use exactly the same filters as the per-rate one, or its
            // totals would not match the sum of the joined rate rows.
            if (!(startDateCopy.concat(endDateCopy)).equals("")) {
                reportSql += " " + this.filterClause;
            }

            reportSql += puestoAndClause + seccionAndClause;

            // Grouping only by period and series gives one totals row per pair, which the join
            // copies onto every rate row of that pair.
            if(PrinterHelper.nullToEmpty(closingDateView.getText().toString()).equals("S")) {
                if(PrinterHelper.nullToEmpty(periodType).equals("dia")) {
                    reportSql += " GROUP BY PERIODO, b.SERIE ORDER BY b.FECHA_FIN, b.SERIE";
                }
                if(PrinterHelper.nullToEmpty(periodType).equals("mes")) {
                    reportSql += " GROUP BY PERIODO, b.SERIE ORDER BY b.FECHA_FIN, b.SERIE";
                }
            }
            else
            {
                if(PrinterHelper.nullToEmpty(periodType).equals("dia")) {
                    reportSql += " GROUP BY PERIODO, b.SERIE ORDER BY b.FECHA_FIN, b.SERIE";
                }
                if(PrinterHelper.nullToEmpty(periodType).equals("mes")) {

                    reportSql += " GROUP BY PERIODO, b.SERIE ORDER BY b.FECHA_FIN, b.SERIE";
                }
            }

            reportSql+=") b ";

            // Joining on PERIODO and SERIE attaches BASE_TOTAL, CUOTA_TOTAL, TOTAL_TOTAL and the
            // MIN/MAX numbers to each rate row.
            reportSql +="on a.PERIODO=b.PERIODO AND a.SERIE=b.SERIE";

            // The outer order keeps the rate rows of each period and series together, in date order.
            String periodOrder = PrinterHelper.nullToEmpty(periodType).equals("mes") ? "STR_TO_DATE(CONCAT('01/',a.PERIODO),'%d/%m/%Y')" : "STR_TO_DATE(a.PERIODO,'%d/%m/%y')";
            // PERIODO is text, so a plain sort would order by day before month. A month value like
            // mm/yyyy gets "01/" put in front so STR_TO_DATE can read it as the first of the
            // month.
            reportSql +=" ORDER BY " + periodOrder + ", a.PERIODO, a.SERIE, a.TIPO";


            if (!exportExcel) {

                // The first pass only counts rows, because a ResultSet does not give its size up
                // front and the array must be sized before filling.
                ResultSet rst = DatabaseHelper.executeQuery(reportSql);
                int rowCount = 0;

                while(rst.next()) {
                    rowCount ++;
                }
                rst.close();

                ResultSet rs = DatabaseHelper.executeQuery(reportSql);
                Integer i = 0;
                rowCounter = 0;
                // The table is rebuilt at exactly the counted size; columns 0 to 11 are filled per
                // row below.
                reportRows = new String[rowCount][13];


                while(rs.next()) {
                    rowCounter ++;
                    reportRows[i][0] = PrinterHelper.nullToEmpty(rs.getString("SERIE"));
                    // PERIODO values here are formatted dates, so translateDay returns them
                    // unchanged apart from null handling.
                    reportRows[i][1] = translateDay(rs.getString("PERIODO"));
                    reportRows[i][2] = moneyFormat.format(rs.getDouble("BASE"));
                    reportRows[i][3] = integerFormat.format(rs.getDouble("TIPO"));
                    reportRows[i][4] = moneyFormat.format(rs.getDouble("CUOTA"));
                    reportRows[i][5] = moneyFormat.format(rs.getDouble("TOTAL"));
                    reportRows[i][6] = rs.getString("CODIGO");
                    // These and the *_TOTAL columns come from the joined totals subquery, so they
                    // repeat for every rate row of the same period and series.
                    reportRows[i][7] = rs.getString("MIN_NUMERO");
                    reportRows[i][8] = rs.getString("MAX_NUMERO");
                    reportRows[i][9] = rs.getString("BASE_TOTAL");
                    reportRows[i][10] = rs.getString("CUOTA_TOTAL");
                    reportRows[i][11] = rs.getString("TOTAL_TOTAL");

                    // Sums are taken from the per-rate columns, so each row is counted once;
                    // adding the *_TOTAL columns would count a period-and-series total once per
                    // rate.
                    totalSum += rs.getDouble("TOTAL");
                    ivaSum += rs.getDouble("CUOTA");
                    baseSum += rs.getDouble("BASE");
                    i++;
                }

                rs.close();

            } else {
                // The exporter gets the title, a range caption built from the date and time views,
                // and the query itself, and runs it on its own.
                ExcelExporter excelExporter = new ExcelExporter(this, getContentResolver(), "IVA " + periodType.toUpperCase(), "DESDE: " + this.fromDateView.getText().toString() + " " + this.fromTimeView.getText().toString() + "\nHASTA: " + this.toDateView.getText().toString() + " " + this.toTimeView.getText().toString(), reportSql, "", "", "");
                // Only the "no application" result is passed on to statusMessage; any other
                // exporter result is not stored.
                if (excelExporter.result.contains("No hay ninguna applicación")) {
                    statusMessage = excelExporter.result;
                }
            }

        } catch (Exception e) {
            // The fixed prefix stays in front of the exception text in the stored message.
            errorMessage = "INF004XSW22MY 1" + e.toString();
            statusMessage = errorMessage;
        }
    }

    /**
     * Static table of formatted report rows. loadReport replaces the initial 1000-row array with
     * one sized to the query result.
     */
    static String reportRows[][] = new String[1000][13];

    /**
     * Opens the filter dialog with the current date, time, closing-date, puesto and section
     * values. The chosen values return through the FilterResultListener built on this activity.
     */
    final void showFilterDialog(final String fechaInicio, final String fechaFin, final String minInicio, final String minFin, final String serie) {
        String fce = this.closingDateView.getText().toString();
        // Guards against a null closing-date text before it is passed to the dialog.
        fce = PrinterHelper.nullToEmpty(fce);
        FiltrosDialog filtrosDialog = new FiltrosDialog(this, clientKey, this.fromDateView.getText().toString(), this.toDateView.getText().toString(), this.fromTimeView.getText().toString(), this.toTimeView.getText().toString(), fce, this.puestoFilter, this.allPuestosLabel, "", this.seccionFilter, "", "", "CLTE OPER FAM TIPOVENTA ", new FilterResultListener(this));
        filtrosDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filtrosDialog.show();
    }

    /**
     * Maps English weekday names to upper-case Spanish ones, so "Monday" becomes "LUNES". Any
     * other value, after nullToEmpty, is returned as it is.
     */
    private String translateDay(String day) {
        day = PrinterHelper.nullToEmpty(day);
        if (day.equals("Monday")) {
            day = "LUNES";
        }
        if (day.equals("Tuesday")) {
            day = "MARTES";
        }
        if (day.equals("Wednesday")) {
            day = "MIERCOLES";
        }
        if (day.equals("Thursday")) {
            day = "JUEVES";
        }
        if (day.equals("Friday")) {
            day = "VIERNES";
        }
        if (day.equals("Saturday")) {
            day = "SABADO";
        }
        if (day.equals("Sunday")) {
            day = "DOMINGO";
        }
        return day;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // The list is refreshed even when no extras came back.
        if (resultCode == RESULT_OK) {
            // Extras may be missing; only when a bundle is present is the closing id taken and the
            // report reloaded.
            Bundle bundle = i.getExtras();
            if (bundle != null) {
                this.closingId = bundle.getString("id_cierre");
                // Concatenating with "" gives a String even when getString returned null, which
                // becomes the text "null".
                this.closingId = "" + this.closingId;
                loadReport(false);
            }
            ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PrinterHelper.applyWindowBackground(this);
        // Devices whose model string contains "3nod-AJS" get an explicit layout size from the
        // stored screen width and visible height below.
        if (!pendientes.deviceModel.contains("3nod-AJS")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView( R.layout.finforme_vtasperiodoiva);
        if (pendientes.deviceModel.contains("3nod-AJS")) {
            this.mainLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
            this.mainLayout.setLayoutParams(new FrameLayout.LayoutParams(pendientes.screenWidth, informes.visibleHeight));
        }
        this.mainLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
        // getExtras() is called without a null check, so this activity expects to be started with
        // extras; a missing "periodo" keeps the default.
        if (getIntent().getExtras().getString("periodo") != null) {
            this.periodType = getIntent().getExtras().getString("periodo");
        }

        this.listView = (ListView) findViewById(R.id.list_cuentas);
        // The adapter gets this activity as context and as its data source.
        ListViewAdapter listViewAdapter = new ListViewAdapter(this, this);
        this.listView.setAdapter(listViewAdapter);
        this.listView.setOnItemClickListener(new InformeVtasPeriodoIvaItemClickListener(this));

        this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        this.launchButton = (Button) findViewById(R.id.BT_LANZAR);
        this.launchButton.setOnClickListener(new VentasPeriodoIvaLaunchClickListener(this));
        this.closeButton = (Button) findViewById(R.id.Button_cerrar);
        this.closeButton.setOnClickListener(new VtasPeriodoIvaCloseClickListener(this));
        this.titleView = (TextView) findViewById(R.id.textTitulo);
        this.printButton = (Button) findViewById(R.id.button_Imprimir);
        this.printButton.setOnClickListener(new InformeVentasPrintClickListener(this));
        this.pdfButton = (Button) findViewById(R.id.button_PDF);
        this.pdfButton.setOnClickListener(new VtasPeriodoIvaPdfClickListener(this));
        this.fromDateView = (TextView) findViewById(R.id.TV_DESDE);
        this.fromTimeView = (TextView) findViewById(R.id.TV_MINDESDE);
        this.toDateView = (TextView) findViewById(R.id.TV_HASTA);
        this.toTimeView = (TextView) findViewById(R.id.TV_MINHASTA);
        this.closingDateView = (TextView) findViewById(R.id.TV_FECHACIERRE);

        this.zoneView = (TextView) findViewById(R.id.TV_ZONA);
        this.puestoView = (TextView) findViewById(R.id.TV_PUESTO);
        this.periodView = (TextView) findViewById(R.id.PERIODO);
        this.baseView = (TextView) findViewById(R.id.TV_BASE);
        this.ivaView = (TextView) findViewById(R.id.TV_IVA);
        this.totalView = (TextView) findViewById(R.id.TV_TOTAL);

        this.filtersButton = (Button) findViewById(R.id.BT_FILTROS);
        this.filtersButton.setOnClickListener(new VtasPeriodoIvaFiltersClickListener(this));
        this.excelButton = (ImageButton) findViewById(R.id.BT_EXCEL);
        this.excelButton.setOnClickListener(new VtasPeriodoIvaExcelClickListener(this));

        // The title gets " DIA" or " MES" added to the layout's title text, and the period header
        // shows the period type in upper case.
        if(PrinterHelper.nullToEmpty(periodType).equals("dia")) {
            this.titleView.setText(this.titleView.getText() + " DIA");
        }
        if(PrinterHelper.nullToEmpty(periodType).equals("mes")) {
            this.titleView.setText(this.titleView.getText() + " MES");
        }
        this.periodView.setText(periodType.toUpperCase());

        // Takes the first child of the content frame, which is the root of the inflated layout,
        // and enables every view in it.
        ViewGroup mainLayout = (ViewGroup) (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        PrinterHelper.setGroupEnabled(mainLayout, true);

        // Header bars take the secondary colour, the body and list take the main and list colours.
        // The list cache hint matches its background so scrolling does not flash another colour.
        findViewById(R.id.LinearLayout52).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        ((TextView) findViewById( R.id.textTitulo)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());

        findViewById(R.id.LinearLayout02a).setBackgroundColor(ConstantTable.mainColor.getInteger());
        findViewById(R.id.LY_ENCABEZADO).setBackgroundColor( ConstantTable.mainColor.getInteger());
        this.listView.setBackgroundColor(ConstantTable.listColor.getInteger());
        this.listView.setCacheColorHint(ConstantTable.listColor.getInteger());
        PrinterHelper.setLinearBackground((LinearLayout) findViewById(R.id.LinearLayout01), ConstantTable.mainColor
                .getInteger());

        // The Excel button's drawable depends on the configured button style; types not listed
        // keep the layout's default background.
        if (ConstantTable.buttonType.getIntValue() == 2) {
            this.excelButton.setBackgroundResource(R.drawable.btn_redondo02);
        } else if (ConstantTable.buttonType.getIntValue() == 3) {
            this.excelButton.setBackgroundResource(R.drawable.btn_redondo03);
        } else if (ConstantTable.buttonType.getIntValue() == 4) {
            this.excelButton.setBackgroundResource(R.drawable.btn_redondo04);
        } else if (ConstantTable.buttonType.getIntValue() == 6) {
            PrinterHelper.tintImageButton(this.excelButton);
        } else if (ConstantTable.buttonType.getIntValue() == 10) {
            this.excelButton.setBackgroundResource(R.drawable.btn_redondo10);
        }

        if (PrinterHelper.nullToEmpty("northwind").toUpperCase().contains("EASYPOS")) {
            PrinterHelper.setGroupEnabled((LinearLayout) findViewById(R.id.LY_ENCABEZADO), true);
        }

        if (DatabaseHelper.excelHidden) {
            // GONE hides the button without keeping its space.
            this.excelButton.setVisibility(View.GONE);
        }

        // A single LayoutParams instance is shared by all six buttons, so the margins set after
        // the first assignment also apply to the launch button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
        int margin = pendientes.buttonMargin;
        this.launchButton.setLayoutParams(layoutParams);
        layoutParams.setMargins(margin, margin, 0, margin);

        this.closeButton.setLayoutParams(layoutParams);
        this.printButton.setLayoutParams(layoutParams);
        this.pdfButton.setLayoutParams(layoutParams);
        this.filtersButton.setLayoutParams(layoutParams);
        this.excelButton.setLayoutParams(layoutParams);

    }


    /**
     * Runs reportSql again and builds nested maps for the print template, one group per period and
     * series, each with its rate lines. If loadReport has not built a query yet, reportSql is
     * null.
     */
    final void printReport() throws SQLException {

        Map<String,Object> context = new HashMap<>();
        // Template context keys: the date bounds, the period label and the "datos" list, filled
        // below, plus the company data added by fillCompanyData.
        context.put("fechaDesde", startDate);
        context.put("fechaHasta", endDate);
        context.put("nombrePeriodo", this.periodView.getText().toString());

        List<Map<String, Object>> lst = new ArrayList<>();
        context.put("datos", lst);
        
        ResultSet rs = DatabaseHelper.executeQuery(reportSql);
        context = PrinterHelper.fillCompanyData(context);
        // The company data is already in the context, but nothing is printed when the query
        // returns no ResultSet.
        if (rs == null) return;
        String lastPeriod = null;
        String lastSerie  = null;
        Map<String,Object> mapPeriod = null;
        List<Map<String, Object>> detList  = null;
        double baseTot = 0;
        double cuotaTot = 0;
        double sumTot = 0;


        while (rs.next()) {
            boolean changed;

            String period = translateDay(rs.getString("PERIODO"));
            String serie  = rs.getString("SERIE");
            // Control break: a new group starts whenever period or series differs from the
            // previous row. This relies on the outer ORDER BY keeping each period-and-series
            // pair's rows adjacent.
            changed =  !period.equals(lastPeriod) || !serie.equals(lastSerie);
            if (changed) {
                mapPeriod = new HashMap<>();
                lst.add(mapPeriod);
                detList = new ArrayList<>();
                mapPeriod.put("periodo", period);
                mapPeriod.put("serie", serie);
                // MIN_NUMERO and MAX_NUMERO are the same on every row of a group, so reading them
                // from the first row is enough.
                mapPeriod.put("numeroMin", rs.getInt("MIN_NUMERO"));
                mapPeriod.put("numeroMax", rs.getInt("MAX_NUMERO"));
                mapPeriod.put("detalles", detList);
                lastPeriod = period;
                // Group sums restart here; they are summed from the per-rate columns rather than
                // read from the *_TOTAL columns.
                baseTot = 0.0;
                cuotaTot = 0.0;
                sumTot = 0.0;
                lastSerie  = serie;
            }
            Map<String,Object> mapDet = new HashMap<>();
            detList.add(mapDet);
            double base = rs.getDouble("BASE");
            double cuota = rs.getDouble("CUOTA");
            double total = rs.getDouble("TOTAL");
            baseTot += base;
            cuotaTot += cuota;
            sumTot += total;
            mapDet.put("tipo", rs.getDouble("TIPO"));
            mapDet.put("base", base);
            mapDet.put("cuota", cuota);
            mapDet.put("total", total);
            // The group totals are written again after every line, so the last line of a group
            // leaves the full sum. Example: lines with base 10.00 and 20.00 leave base 30.00.
            mapPeriod.put("base", baseTot);
            mapPeriod.put("cuota", cuotaTot);
            mapPeriod.put("total", sumTot);
        }

        rs.close();

        // Printing happens only after all rows are grouped, because the template receives the
        // whole context at once.
        PrinterHelper.printTemplate(-1, "informe_vtasperiodoiva", context, true, false, false);

    }

}
