/*
 * An Android screen that builds, shows, prints and exports a report of discounted ticket lines.
 * onCreate wires the views, the discount spinner and the button listeners. loadReport turns the
 * radio-button grouping, the close-date flag and the date, client, station and discount filters
 * into one SQL query stored in the query field. It then either fills the static reportRows table
 * and the running totals, or hands the query to ExcelExporter. printReport and the Excel path
 * reuse that stored query, so loadReport must have run before printReport can print the current
 * selection.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.DatabaseConfig;

import org.apache.commons.dbutils.BasicRowProcessor;

import app.model.ConstantTable;

public class informe_descuentos extends Activity {
    /**
     * Starts as "hora" but is overwritten: onCreate sets it from the first SP_PERIODO item, and
     * every loadReport call sets it to DETALLE, TICKET, MES or DIA from the radio buttons.
     */
    String periodType = "hora";
    private String query;
    private String periodSelect = "hora";
    private String dateSelect = "";
    private String lineDateSelect = "";

    Integer rowCount = 0;
    /**
     * Static table shared by every instance and read by row index. loadReport reallocates it with
     * exactly as many rows as the query returns and 16 columns. Columns: 0 discount name, 1 date,
     * 2 amount, 3 zone, 4 table, 5 operator, 6 client, 7 ticket number, 8 description, 9 quantity,
     * 10 station, 11 authorised, 12 price, 13 discount percent, 15 discounted amount.
     */
    static String[][] reportRows = new String[1000][13];
    /**
     * Formats amounts with two decimals; for example 8.5 becomes "8.50" for column 2.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");

    TextView fromDateView;
    TextView fromTimeView;
    TextView toDateView;
    TextView toTimeView;
    TextView closeDateView;
    TextView zoneView;
    TextView stationView;

    TextView totalWithDiscountView;
    TextView totalWithoutDiscountView;
    TextView totalDiscountedView;
    RadioButton detailRadio;
    RadioButton ticketRadio;
    RadioButton dayRadio;
    RadioButton monthRadio;
    ListView accountList;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    String fromDateFilter = "";
    String toDateFilter = "";
    String clientFilter = "--TODOS--";
    String clientId = "0";
    String stationFilter = "--TODOS--";
    String stationId = "0";
    String zoneFilter = "--TODOS--";
    String familyFilter = "--TODAS--";
    String familyId = "0";
    String errorMessage = "";

    /**
     * Running totals rebuilt by each on-screen loadReport. grossTotal sums IMPORTE, priceTotal
     * sums IMPORTE_SIN_DCTO, and discountDifference is always priceTotal minus grossTotal.
     */
    double grossTotal = 0;
    double priceTotal = 0.00;
    double discountTotal = 0.00;
    double discountDifference = 0.00;

    private Spinner discountSpinner;
    private ArrayAdapter discountAdapter;
    /**
     * One [id, name] pair per spinner entry, in spinner order, so spinner position j matches
     * discountOptions[j].
     */
    private String[][] discountOptions = new String[1][2];

    /**
     * With toExcel false, runs the built query and fills reportRows and the totals for the list.
     * With toExcel true, only builds the query and passes it to ExcelExporter. Either way the
     * query field keeps the last query built, which printReport reuses.
     */
    final void loadReport(Boolean toExcel)
    {
        rowCount = 0;
        // the grouping is the one the radio buttons show (the query and the columns read them both)
        periodType = detailRadio.isChecked() ? "DETALLE" : ticketRadio.isChecked() ? "TICKET" : monthRadio.isChecked() ? "MES" : "DIA";
        try
        {
            ResultSet accountData;
            ResultSet countData;
            int reportRowCount;
            String f_desde;
            String f_hasta;
            String condition_client;
            String condition_station;
            String condition_discount;
            String condition_date;
            int rowIndex;

            // Only the DETALLE branch sets this, and it carries its own trailing comma. When it
            // stays empty, the SELECT still reads "...as FECHA,sum(a.IMPORTE)..." and stays valid.
            lineDateSelect = "";
            if (AppUtils.nullToEmpty(periodType).equals("DETALLE"))
            {
                // Close-date mode "S" files tickets under the business day: a ticket ending before
                // pendientes.closingHour belongs to the previous day. With closingHour 6, a ticket
                // closed at 03:00 appears in the previous day's PERIODO.
                if (AppUtils.nullToEmpty(closeDateView.getText().toString()).equals("S"))
                {
                    periodSelect = "IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.closingHour+",DATE_FORMAT(DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),'%d/%m/%Y'),DATE_FORMAT(b.FECHA_FIN,'%d/%m/%Y')) as PERIODO ";
                    dateSelect = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y %H:%i') as FECHA";
                    lineDateSelect = "DATE_FORMAT(a.HORACOMANDA, '%d/%m/%y %H:%i') as FECHA_LINEA,";
                }
                else
                {
                    periodSelect = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y %H:%i') as PERIODO";
                    dateSelect = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y %H:%i') as FECHA";
                    lineDateSelect = "DATE_FORMAT(a.HORACOMANDA, '%d/%m/%y %H:%i') as FECHA_LINEA,";
                }
            }
            if (AppUtils.nullToEmpty(periodType).equals("TICKET"))
            {
                if (AppUtils.nullToEmpty(closeDateView.getText().toString()).equals("S"))
                {
                    periodSelect = "IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.closingHour+",DATE_FORMAT(DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),'%d/%m/%Y'),DATE_FORMAT(b.FECHA_FIN,'%d/%m/%Y')) as PERIODO ";
                    dateSelect = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y %H:%i') as FECHA";
                }
                else
                {
                    periodSelect = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y %H:%i') as PERIODO";
                    dateSelect = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y %H:%i') as FECHA";
                }
            }
            if (AppUtils.nullToEmpty(periodType).equals("DIA"))
            {
                if (AppUtils.nullToEmpty(closeDateView.getText().toString()).equals("S"))
                {
                    periodSelect = "IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.closingHour+",DATE_FORMAT(DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),'%d/%m/%Y'),DATE_FORMAT(b.FECHA_FIN,'%d/%m/%Y')) as PERIODO ";
                    dateSelect = "DATE_FORMAT(d.FECHA, '%d/%m/%y') as FECHA";
                }
                else
                {
                    periodSelect = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y') as PERIODO";
                    dateSelect = "DATE_FORMAT(b.FECHA_FIN, '%d/%m/%y') as FECHA";
                }
            }
            if (AppUtils.nullToEmpty(periodType).equals("MES"))
            {
                if (AppUtils.nullToEmpty(closeDateView.getText().toString()).equals("S"))
                {
                    periodSelect = "IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.closingHour+",DATE_FORMAT(DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),'%m/%Y'),DATE_FORMAT(b.FECHA_FIN,'%m/%Y')) as PERIODO ";
                    dateSelect = "DATE_FORMAT(b.FECHA_FIN, '%m/%y') as FECHA";
                }
                else
                {
                    periodSelect = "IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.closingHour+",DATE_FORMAT(DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),'%m/%Y'),DATE_FORMAT(b.FECHA_FIN,'%m/%Y')) as FECHA ";
                    // Of the two assignments, this one decides the PERIODO column used for
                    // grouping.
                    periodSelect = "DATE_FORMAT(b.FECHA_FIN, '%m/%y') as PERIODO ";
                    dateSelect = "DATE_FORMAT(b.FECHA_FIN, '%m/%y') as FECHA";
                }
            }
            f_desde = "";
            f_hasta = "";
            // The filter strings go into the SQL as given and are compared with the ticket end
            // time. In close-date mode the compared value is the same end time shifted back one
            // day before closingHour, so the range matches business days.
            if ((fromDateFilter != null) && (!fromDateFilter.equals("")))
            {
                if (AppUtils.nullToEmpty(closeDateView.getText().toString()).equals("S"))
                {
                    f_desde = " AND IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),b.FECHA_FIN) >='" + fromDateFilter + "'";
                }
                else
                {
                    f_desde = " AND b.FECHA_FIN >='" + fromDateFilter + "'";
                }
            }
            if ((toDateFilter != null) && (!toDateFilter.equals("")))
            {
                if (AppUtils.nullToEmpty(closeDateView.getText().toString()).equals("S"))
                {
                    f_hasta = " AND IF (extract(HOUR from b.FECHA_FIN)<"+pendientes.closingHour+",DATE_SUB(b.FECHA_FIN,INTERVAL 1 DAY),b.FECHA_FIN) <='" + toDateFilter + "'";
                }
                else
                {
                    f_hasta = " AND b.FECHA_FIN <='" + toDateFilter + "'";
                }
            }
            condition_date = f_desde + f_hasta;
            String fechadesde = fromDateView.getText().toString();
            String fechahasta = toDateView.getText().toString();
            condition_client = " ";
            if (!clientFilter.equals("--TODOS--"))
            {
                condition_client = " AND b.CODCLIENTE=" + clientId + " ";
            }
            condition_station = " ";
            // "--EN CIERRE--" limits the report to the stations listed in
            // pendientes.closingStationIds. An empty list adds no station condition at all, so
            // every station is included.
            if (!stationFilter.equals("--TODOS--"))
            {
                if (!stationFilter.equals("--EN CIERRE--"))
                {
                    condition_station = " AND b.ID_PUESTO=" + stationId + " ";
                } else
                {
                    if (!AppUtils.nullToEmpty(pendientes.closingStationIds).equals(""))
                    {
                        condition_station = " AND b.ID_PUESTO IN (" + pendientes.closingStationIds + ")";
                    } else
                    {
                        condition_station = "";
                    }
                }
            }
            if (!zoneFilter.equals("--TODOS--")) {
                // the zone filter is not applied to the query
            }
            condition_discount = "";
            // Finds the discount id by its displayed name, doubling single quotes so the name
            // stays a valid SQL string. If no row matches, condition_discount stays empty and
            // every discount type is reported.
            if (!discountSpinner.getSelectedItem().toString().equals("--TODOS--")) {
                StringBuilder sb;
                sb = new StringBuilder();
                sb.append("SELECT ID from descuentos WHERE NOMBRE='");
                sb.append(discountSpinner.getSelectedItem().toString().replace("'", "''"));
                sb.append("'");
                countData = informes.dataAccess.executeQuery(sb.toString());
                condition_discount = "";
                if (countData.isBeforeFirst()) {
                    if (countData.next()) {
                        condition_discount = " AND b.TIPODCTO=" + countData.getString("ID");
                    }
                }
                countData.close();
            }
            // MANUAL is not a row of the discounts table. Any condition built above is replaced
            // with TIPODCTO=0, the type this report lists as a manual discount.
            if (discountSpinner.getSelectedItem().toString().equals("MANUAL")) {
                condition_discount = " AND b.TIPODCTO=" + 0;
            }
            String condition_date2 = condition_date;
            // Close-date mode starts from the cierres table, so only tickets joined to a close are
            // reported and rows can be ordered by the close date d.FECHA. The other mode reads
            // tickets directly and keeps only those with ENLAZADO='S'. Both modes keep only line
            // types 13 and 14 that are not marked as deleted.
            if (AppUtils.nullToEmpty(closeDateView.getText().toString()).equals("S"))
            {
                query = "SELECT "+periodSelect+","+dateSelect+","+lineDateSelect+"sum(a.IMPORTE) as IMPORTE,ROUND(sum(a.CANTIDAD*a.PRE_VENT*a.DESCUENTO/100),2) as IMPORTE_DCTO,ROUND(sum(a.CANTIDAD*a.PRE_VENT),2) as IMPORTE_SIN_DCTO,CAST(CONCAT(b.SERIE,'/',b.NUMERO) AS CHAR) as NUMERO, IF(dcto.NOMBRE IS NULL, 'DCTO MANUAL', dcto.NOMBRE) as NOMBRE_DCTO, b.FORMACOBRO as AUTORIZADO, b.TIPODCTO as TIPODCTO, a.REPAR as TIPO, a.DESCRIP as DESCRIP, SUM(a.CANTIDAD) as CANTIDAD, a.PRE_VENT as PRECIO, a.DESCUENTO as DESCUENTO, clo.NOMBRE as OPERARIO, cl.NOMBRE as CLIENTE, b.ID_PUESTO as PUESTO, zn.NOMBRE as ZONA, ms.NOMBRE as MESA, b.TIPODCTO as TIPODCTO from cierres d left join p1011997 b on (b.ID_CIERRE=d.ID) left join p2011997 a on (a.N_PARTE=b.N_PARTE) left join zonas zn on (b.ID_SECCION=zn.ID) left join mesas ms on (b.ID_SINTOMA=ms.ID) left join cl011997 clo on (clo.ID=a.OPERARIO) left join cl011997 cl on (cl.ID=b.CODCLIENTE) left join descuentos dcto on (dcto.ID=b.TIPODCTO)  WHERE (a.REPAR=13 OR a.REPAR=14) AND a.BORRADO=0 AND b.BORRADO=0 ";
            } else
            {
                query = "SELECT "+periodSelect+","+dateSelect+","+lineDateSelect+"sum(a.IMPORTE) as IMPORTE,ROUND(sum(a.CANTIDAD*a.PRE_VENT*a.DESCUENTO/100),2) as IMPORTE_DCTO,ROUND(sum(a.CANTIDAD*a.PRE_VENT),2) as IMPORTE_SIN_DCTO,CAST(CONCAT(b.SERIE,'/',b.NUMERO) AS CHAR) as NUMERO, IF(dcto.NOMBRE IS NULL, 'DCTO MANUAL', dcto.NOMBRE) as NOMBRE_DCTO, b.FORMACOBRO as AUTORIZADO, b.TIPODCTO as TIPODCTO, a.REPAR as TIPO, a.DESCRIP as DESCRIP, SUM(a.CANTIDAD) as CANTIDAD, a.PRE_VENT as PRECIO, a.DESCUENTO as DESCUENTO, clo.NOMBRE as OPERARIO, cl.NOMBRE as CLIENTE, b.ID_PUESTO as PUESTO, zn.NOMBRE as ZONA, ms.NOMBRE as MESA, b.TIPODCTO as TIPODCTO from p1011997 b left join p2011997 a on (a.N_PARTE=b.N_PARTE) left join zonas zn on (b.ID_SECCION=zn.ID) left join mesas ms on (b.ID_SINTOMA=ms.ID) left join cl011997 clo on (clo.ID=a.OPERARIO) left join cl011997 cl on (cl.ID=b.CODCLIENTE) left join descuentos dcto on (dcto.ID=b.TIPODCTO)  WHERE (a.REPAR=13 OR a.REPAR=14)  AND a.BORRADO=0 AND b.BORRADO=0 AND b.ENLAZADO='S' ";
            }
            if (!fechadesde.concat(fechahasta).equals("")) {
                query = query + (" " + condition_date2);
            }
            query = query + (" " + condition_station + " " + condition_client + " " + condition_discount);

            // Grouping sets the row granularity. DETALLE gives one row per ticket line (a.NUM),
            // TICKET one per ticket (b.N_PARTE), and DIA and MES one per PERIODO and discount
            // type. The sums in the SELECT therefore cover one line, one ticket, or one period and
            // discount.
            if (AppUtils.nullToEmpty(closeDateView.getText().toString()).equals("S"))
            {
                if (AppUtils.nullToEmpty(periodType).equals("DETALLE")) {
                    query = query + (" GROUP BY a.NUM ORDER BY d.FECHA, a.NUM");
                }
                if (AppUtils.nullToEmpty(periodType).equals("TICKET")) {
                    query = query + (" GROUP BY b.N_PARTE  ORDER BY d.FECHA");
                }
                if (AppUtils.nullToEmpty(periodType).equals("DIA")) {
                    query = query + (" GROUP BY PERIODO, b.TIPODCTO ORDER BY d.FECHA");
                }
                if (AppUtils.nullToEmpty(periodType).equals("MES")) {
                    query = query + (" GROUP BY PERIODO, b.TIPODCTO ORDER BY d.FECHA");
                }
            } else
            {
                if (AppUtils.nullToEmpty(periodType).equals("DETALLE")) {
                    query = query + (" GROUP BY a.NUM ORDER BY b.FECHA_FIN, a.NUM");
                }
                if (AppUtils.nullToEmpty(periodType).equals("TICKET")) {
                    query = query + (" GROUP BY b.N_PARTE  ORDER BY b.FECHA_FIN");
                }
                if (AppUtils.nullToEmpty(periodType).equals("DIA")) {
                    query = query + (" GROUP BY PERIODO, b.TIPODCTO ORDER BY b.FECHA_FIN");
                }
                if (AppUtils.nullToEmpty(periodType).equals("MES")) {
                    query = query + (" GROUP BY PERIODO, b.TIPODCTO ORDER BY b.FECHA_FIN");
                }
            }
            // Appended after ORDER BY, so anything it adds ends the statement.
            query = query + Database.querySuffix;
            if (!toExcel)
            {
                countData = informes.dataAccess.executeQuery(query);
                reportRowCount = 0;
                if (countData.isBeforeFirst())
                {
                    rowIndex = 0;
                    while (countData.next())
                    {
                        rowIndex += 1;
                    }
                } else
                {
                    rowIndex = 0;
                }
                countData.close();
                accountData = informes.dataAccess.executeQuery(query);
                rowCount = 0;
                // With zero rows this becomes an empty table, and the totals below stay 0.
                reportRows = new String[rowIndex][16];
                grossTotal = 0.00;
                priceTotal = 0.00;
                discountDifference = 0.00;

                reportRowCount = 0;
                if (accountData.isBeforeFirst())
                {
                    while (accountData.next())
                    {
                        // rowCount counts the rows read, while reportRowCount is the write index
                        // into reportRows. Both grow by one for each row.
                        rowCount = rowCount + 1;
                        // A non-zero discount type shows the catalogue name. Type 0 is labelled by
                        // line type: 13 becomes "DCTO TOTAL" and 14 becomes "DCTO LINEA". The SQL
                        // WHERE clause only lets those two types through.
                        if(!accountData.getString("TIPODCTO").equals("0")){
                            reportRows[reportRowCount][0] = accountData.getString("NOMBRE_DCTO");
                        }else {
                            if(accountData.getString("TIPO").equals("13")){
                                reportRows[reportRowCount][0] = "DCTO TOTAL";
                            }
                            if(accountData.getString("TIPO").equals("14")){
                                reportRows[reportRowCount][0] = "DCTO LINEA";
                            }
                        }
                        // The date formats built above are numeric, so translateDayName passes
                        // them through unchanged. It only rewrites English weekday names.
                        reportRows[reportRowCount][1] = translateDayName(accountData.getString("FECHA"));
                        reportRows[reportRowCount][2] = amountFormat.format(accountData.getDouble("IMPORTE"));
                        reportRows[reportRowCount][13] = accountData.getString("DESCUENTO");
                        reportRows[reportRowCount][15] = accountData.getString("IMPORTE_DCTO");

                        if((detailRadio.isChecked()) || (ticketRadio.isChecked()))
                        {
                            // Only DETALLE selects FECHA_LINEA, so only the detail view can show
                            // each line's own order time; TICKET shows the ticket end time.
                            if(detailRadio.isChecked())
                                reportRows[reportRowCount][1] = translateDayName(accountData.getString("FECHA_LINEA"));
                            else reportRows[reportRowCount][1] = translateDayName(accountData.getString("FECHA"));

                            reportRows[reportRowCount][3] = accountData.getString("ZONA");
                            reportRows[reportRowCount][4] = accountData.getString("MESA");
                            reportRows[reportRowCount][5] = accountData.getString("OPERARIO");
                            reportRows[reportRowCount][6] = accountData.getString("CLIENTE");
                            reportRows[reportRowCount][7] = accountData.getString("NUMERO");
                            reportRows[reportRowCount][10] = accountData.getString("PUESTO");
                            reportRows[reportRowCount][11] = accountData.getString("AUTORIZADO");

                        } else
                        {
                            // In DIA and MES views the per-ticket columns are blanked, while
                            // column 11 is left null.
                            reportRows[reportRowCount][3] = "";
                            reportRows[reportRowCount][4] = "";
                            reportRows[reportRowCount][5] = "";
                            reportRows[reportRowCount][6] = "";
                            reportRows[reportRowCount][7] = "";
                            reportRows[reportRowCount][10] = "";
                        }
                        if(detailRadio.isChecked())
                        {
                            reportRows[reportRowCount][8] = accountData.getString("DESCRIP");
                            reportRows[reportRowCount][9] = accountData.getString("CANTIDAD");
                            reportRows[reportRowCount][12] = accountData.getString("PRECIO");
                        } else
                        {
                            // Outside DETALLE, column 12 (price) is left null and is not blanked
                            // like 8 and 9.
                            reportRows[reportRowCount][8] = "";
                            reportRows[reportRowCount][9] = "";
                        }
                        // For example, rows of IMPORTE 8.00 and 5.00 with IMPORTE_SIN_DCTO 10.00
                        // and 5.00 give grossTotal 13.00, priceTotal 15.00 and discountDifference
                        // 2.00. The difference is recomputed from the running sums after every
                        // row.
                        grossTotal += accountData.getDouble("IMPORTE");
                        priceTotal += accountData.getDouble("IMPORTE_SIN_DCTO");
                        discountDifference = priceTotal-grossTotal;
                        reportRowCount = reportRowCount + 1;
                    }
                }
                accountData.close();
            } else
            {
                ContentResolver cResolver2 = getContentResolver();
                // The export subtitle reads "DESDE: <date> <time>" on one line and "HASTA: <date>
                // <time>" on the next, taken from the visible filter views.
                String actualSubTitle2 = "DESDE: " + fromDateView.getText().toString() + " " + fromTimeView.getText().toString() + "\n" + "HASTA: " + toDateView.getText().toString() + " " + toTimeView.getText().toString();
                new ExcelExporter(informe_descuentos.this, cResolver2, "Descuentos ", actualSubTitle2, query, "", "", "");
            }
        } catch (Exception ex)
        {
            // Any failure while building or reading is recorded here with its prefix instead of
            // being thrown. reportRows and the totals keep whatever was filled before the failure.
            errorMessage = "INF009XSW22MY 1" + ex.toString();
        }
    }

    private void loadDiscountOptions()
    {
        try
        {
            int lineCount = 0;
            ResultSet feedData = informes.dataAccess.executeQuery("SELECT * from descuentos WHERE TIPO=0 ORDER BY NOMBRE");
            while (feedData.next())
            {
                lineCount += 1;
            }
            discountOptions = new String[lineCount + 2][2];
            // The rows are read twice, once to count and once to copy, so the ResultSet must allow
            // beforeFirst to rewind it.
            feedData.beforeFirst();
            int rowIndex = 2;
            discountOptions[0][0] = "-2";
            discountOptions[0][1] = "--TODOS--";
            discountOptions[1][0] = "-1";
            discountOptions[1][1] = "MANUAL";
            while (feedData.next())
            {
                discountOptions[rowIndex][0] = feedData.getString("ID");
                discountOptions[rowIndex][1] = feedData.getString("NOMBRE");
                rowIndex += 1;
            }
            feedData.close();
        } catch (Exception e)
        {
            discountOptions = new String[][] {{"-2", "--TODOS--"}, {"-1", "MANUAL"}};
        }
    }

    /**
     * Opens the shared filter dialog with the current date, time and close-flag texts and the
     * station, zone and family labels. DescuentosResultListener receives the user's choices.
     */
    final void showFilterDialog(String itemType, String clientType, String fromDate, String sectionType, String sectionId)
    {
        String f_cierre = AppUtils.nullToEmpty(closeDateView.getText().toString());

        Dialog filterDialog = new FiltrosDialog(informe_descuentos.this, "cliente",fromDateView.getText().toString(),toDateView.getText().toString(),fromTimeView.getText().toString(),toTimeView.getText().toString(),f_cierre,stationFilter,zoneFilter,familyFilter,"","","","OPER TIPOVENTA ",
                new DescuentosResultListener(informe_descuentos.this)); // now that the dialog is set up, it's time to show it
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.show();
    }

    /**
     * Maps an English weekday name to its Spanish upper-case form, for example "Friday" to
     * "VIERNES". Any other text is returned unchanged. The argument must be non-null because
     * equals is called on it.
     */
    private String translateDayName(String getfecha)
    {
        String fecha_trans = "";
        fecha_trans = getfecha;
        if (getfecha.equals("Monday")) { fecha_trans = "LUNES"; }
        if (getfecha.equals("Tuesday")) { fecha_trans = "MARTES"; }
        if (getfecha.equals("Wednesday")) { fecha_trans = "MIERCOLES"; }
        if (getfecha.equals("Thursday")) { fecha_trans = "JUEVES"; }
        if (getfecha.equals("Friday")) { fecha_trans = "VIERNES"; }
        if (getfecha.equals("Saturday")) { fecha_trans = "SABADO"; }
        if (getfecha.equals("Sunday")) { fecha_trans = "DOMINGO"; }
        return fecha_trans;
    }

    /**
     * Prints the last query built by loadReport through a template chosen by the current grouping.
     * A periodType outside the four known values keeps the DETALLE template.
     */
    final void printReport()
    {
        try
        {
            String templateName = "informe_descuentos01_solotexto";
            if((AppUtils.nullToEmpty(periodType).equals("DETALLE"))) { templateName = "informe_descuentos01_solotexto"; }
            if((AppUtils.nullToEmpty(periodType).equals("TICKET"))) { templateName = "informe_descuentos02_solotexto"; }
            if((AppUtils.nullToEmpty(periodType).equals("DIA"))) { templateName = "informe_descuentos03_solotexto"; }
            if((AppUtils.nullToEmpty(periodType).equals("MES"))) { templateName = "informe_descuentos04_solotexto"; }
            // The stored query is run again, so the printout reflects the data at print time
            // rather than the rows already in reportRows.
            ResultSet feedData = informes.dataAccess.executeQuery(query);
            List<Map<String, Object>> report = new ArrayList<Map<String, Object>>();
            BasicRowProcessor brp = new BasicRowProcessor();
            try {
                while( feedData.next() ) {
                    // BasicRowProcessor turns each row into a map keyed by column label, such as
                    // IMPORTE or NOMBRE_DCTO, which is the form the template reads.
                    report.add( brp.toMap(feedData) );
                }
            } finally {
                feedData.close();
            }

            // Company data forms the base map, and the row list and the filter labels shown in the
            // printout are added on top of it.
            Map<String,Object> hm = AppUtils.fillCompanyData(DatabaseConfig.getCurrent());
            hm.put("informes",report);
            hm.put("filtro_DESDE", fromDateView.getText().toString());
            hm.put("filtro_HASTA", toDateView.getText().toString());
            hm.put("filtro_TIPO", discountSpinner.getSelectedItem().toString());
            hm.put("filtro_CLIENTE", clientFilter);
            hm.put("filtro_PUESTO", stationFilter);
            hm.put("filtro_ZONA", zoneFilter);
            hm.put("filtro_FAMILIA", familyFilter);

            AppUtils.printTemplate(-1,templateName,hm,true,false,false);
        } catch (Exception ex)
        {
            // Print failures are only reported to the user in a long toast.
            Toast.makeText(informe_descuentos.this,"ERROR "+ex.toString(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (resultCode == RESULT_OK)
        {
            Bundle resultData = data.getExtras();
            if (resultData != null)
            {
                resultData.getString("id_cierre");
                loadReport(false);
            }
            ((BaseAdapter) accountList.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppUtils.applyWindowBackground(informe_descuentos.this);


        if (!pendientes.deviceModel.contains("3nod-AJS")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.finforme_descuentos);

        // On devices whose model contains "3nod-AJS", the main layout gets a fixed size of the
        // screen width by informes.visibleHeight.
        if(pendientes.deviceModel.contains("3nod-AJS")){
            LinearLayout LinearLayout20 = (LinearLayout) findViewById(R.id.LinearLayout01);
            LinearLayout20.setLayoutParams(new FrameLayout.LayoutParams(pendientes.screenWidth,informes.visibleHeight));
        }

        LinearLayout LinearReportePrincipal = (LinearLayout) findViewById(R.id.LinearLayout01);
        discountSpinner = (Spinner) findViewById(R.id.SP_DESCUENTO);
        totalWithDiscountView = (TextView) findViewById(R.id.TV_TOTALCONDESCUENTO); // total
        totalWithoutDiscountView = (TextView) findViewById(R.id.TV_TOTALSINDESCUENTO); // total
        totalDiscountedView = (TextView) findViewById(R.id.TV_TOTALDESCONTADO); // total
        detailRadio = (RadioButton) findViewById(R.id.RB_DETALLE);
        ticketRadio = (RadioButton) findViewById(R.id.RB_TICKET);
        dayRadio = (RadioButton) findViewById(R.id.RB_DIA);
        monthRadio = (RadioButton) findViewById(R.id.RB_MES);

        accountList = (ListView) findViewById(R.id.list_cuentas);
        accountList.setAdapter(new InformeDescuentosRowsAdapter(this, this));

        accountList.setOnItemClickListener(new DescuentosListItemClickListener(this));

        // This value is only the initial grouping. loadReport replaces it from the radio buttons
        // every time it runs.
        Spinner sp1 = (Spinner) findViewById(R.id.SP_PERIODO);
        if (sp1.getCount() > 0)
        {
            sp1.setSelection(0);
            periodType = sp1.getSelectedItem().toString();
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        Button buttonAccept3 = (Button) findViewById(R.id.BT_LANZAR);
        buttonAccept3.setOnClickListener(new DescuentosLaunchClickListener(this));
        ImageButton buttonAccept5 = (ImageButton) findViewById(R.id.BT_EXCEL);
        buttonAccept5.setOnClickListener(new DescuentosExcelClickListener(this));
        Button buttonAccept41 = (Button) findViewById(R.id.BT_FILTROS);
        buttonAccept41.setOnClickListener(new DescuentosFiltersClickListener(this));
        Button buttonAccept4 = (Button) findViewById(R.id.Button_cerrar);
        buttonAccept4.setOnClickListener(new CloseClickListener(this));

        fromDateView = (TextView) findViewById(R.id.TV_DESDE);
        fromTimeView = (TextView) findViewById(R.id.TV_MINDESDE);
        toDateView = (TextView) findViewById(R.id.TV_HASTA);
        toTimeView = (TextView) findViewById(R.id.TV_MINHASTA);
        closeDateView = (TextView) findViewById(R.id.TV_FECHACIERRE);
        zoneView = (TextView) findViewById(R.id.TV_ZONA);
        stationView = (TextView) findViewById(R.id.TV_PUESTO);
        TextView textTitulo = (TextView) findViewById(R.id.textTitulo); // TITULO

        Button buttonAccept6 = (Button) findViewById(R.id.BT_IMPRIMIR);
        buttonAccept6.setOnClickListener(new DescuentosPrintClickListener(this));

        // These checks compare lower-case "dia" and "mes", so the suffix appears only when the
        // first SP_PERIODO item has exactly that text.
        if ((AppUtils.nullToEmpty(periodType).equals("dia")))
        {
            textTitulo.setText(textTitulo.getText()+" DIA");
        }
        if ((AppUtils.nullToEmpty(periodType).equals("mes")))
        {
            textTitulo.setText(textTitulo.getText()+" MES");
        }


        // Enables every view under the activity's root layout before the colours and buttons are
        // set up.
        ViewGroup rootView2 = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup layoutUsed2 = (ViewGroup) rootView2.getChildAt(0);
        AppUtils.setGroupEnabled(layoutUsed2, true);

        LinearLayout LinearLayoutTitulo02a = (LinearLayout) findViewById(R.id.LinearLayout02a);
        LinearLayoutTitulo02a.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

        LinearLayout LinearLayoutTitulo = (LinearLayout) findViewById(R.id.LinearLayout52);
        LinearLayoutTitulo.setBackgroundColor(ConstantTable.mainColor.getInteger());

        TextView TextTitulo2 = (TextView) findViewById(R.id.textTitulo);
        TextTitulo2.setBackgroundColor(ConstantTable.mainColor.getInteger());

        LinearLayout LY_ENCABEZADO = (LinearLayout) findViewById(R.id.LY_ENCABEZADO);
        LY_ENCABEZADO.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

        accountList.setBackgroundColor(ConstantTable.listColor.getInteger());
        accountList.setCacheColorHint(ConstantTable.listColor.getInteger());



        // The Excel button style follows the configured button type. Types 2, 3, 4 and 10 set a
        // drawable, type 6 tints the image, and any other value keeps the layout's own background.
        if((ConstantTable.buttonType.getIntValue() == 2)) { buttonAccept5.setBackgroundResource(R.drawable.btn_redondo02); }
        if((ConstantTable.buttonType.getIntValue() == 3)) { buttonAccept5.setBackgroundResource(R.drawable.btn_redondo03); }
        if((ConstantTable.buttonType.getIntValue() == 4)) { buttonAccept5.setBackgroundResource(R.drawable.btn_redondo04); }
        if((ConstantTable.buttonType.getIntValue() == 6)) { AppUtils.tintImageButton(buttonAccept5); }
        if((ConstantTable.buttonType.getIntValue() == 10)) { buttonAccept5.setBackgroundResource(R.drawable.btn_redondo10); }

        // The options must be loaded before the adapter is filled. The adapter then gets one entry
        // per discountOptions row, in the same order.
        loadDiscountOptions();
        discountAdapter = new ArrayAdapter(informe_descuentos.this,android.R.layout.simple_spinner_item);
        discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        discountSpinner.setAdapter(discountAdapter);

        if (this.discountOptions != null)
        {
            for (int j = 0; j < discountOptions.length; j++)
            {
                discountAdapter.add(discountOptions[j][1]);
            }
        }
        discountSpinner.setSelection(0);

        if((AppUtils.nullToEmpty("acmetpv").toUpperCase().contains("EASYPOS")))
        {
            AppUtils.setGroupEnabled((LinearLayout) findViewById(R.id.LY_ENCABEZADO), true);
        }

        LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams((int)(Math.round(ScreenMetrics.buttonWidth)), (int)(Math.round(ScreenMetrics.rowHeight)));
        buttonAccept3.setLayoutParams(oParams);
        int margin = pendientes.buttonMargin;
        oParams.setMargins(margin, margin, 0, margin);

        buttonAccept4.setLayoutParams(oParams);
        buttonAccept6.setLayoutParams(oParams);
        buttonAccept41.setLayoutParams(oParams);
        buttonAccept5.setLayoutParams(oParams);

    }
}
