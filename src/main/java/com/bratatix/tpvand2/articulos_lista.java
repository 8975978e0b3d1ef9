/*
 * Lists articles from the database in a tickable list, filtered by a family spinner and a search
 * box, and lets the user open, create, delete, print and export them to XLSX, or run maintenance
 * tasks from an options menu. onCreate wires the views, then loads families into familyRows, which
 * feeds the spinner. reloadArticles rebuilds articleRows, and ArticleListAdapter reads that array
 * live. Ticking a row writes "1" into its column 0, which deleteSelected reads. Opening an article
 * starts the editor with request code 1000, and onActivityResult reloads the list when it returns.
 * The nested listener classes each hold the activity and forward to one of its methods.
 */
package com.bratatix.tpvand2;

import app.core.DatabaseSync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;
import app.ui.SqlUtils;
import app.ui.ToastUtils;

import com.mysql.jdbc.ResultSetMetaData;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import app.log.ErrorLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.ui3.DrawableFactory;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import app.core.UiThread;

import app.model.ConstantTable;
import app.model.ParamValue;

import db.ResultSetUtils;

/**
 * An activity whose state is kept in the arrays below. articleRows and familyRows are rebuilt by
 * the load methods and read by the adapters, the print and export routines, and openArticle.
 */
public class articulos_lista extends Activity {
    /**
     * The sheet of the export in progress, recreated by each exportExcel call.
     */
    private XSSFSheet sheet;
    private ListView listView;
    private EditText searchEdit;
    /**
     * One String[] per listed article. Column 0 is the tick flag ("1" when ticked, "0" otherwise),
     * 2 is ID, 4 is the trimmed description, 5 and 6 are price and cost as two-decimal text, and 7
     * is the family. The array starts with zero rows, so the list is empty until the first reload.
     */
    String[][] articleRows = (String[][])Array.newInstance(String.class, 0, 22);
    /**
     * Uses the default locale's decimal separator, so 3.5 may become "3,50". printList swaps the
     * comma back to a dot before parsing.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Reset to "N" in onCreate only if it is null.
     */
    String defaultFlag = "N";
    /**
     * Row 0 is the "--TODAS--" entry with id "0"; the following rows hold family ID and NOMBRE in
     * NOMBRE order. The spinner's selected position is used directly as an index here, so the
     * spinner list must come from this array in the same order.
     */
    private String[][] familyRows = (String[][])Array.newInstance(String.class, 1, 2);
    /**
     * Spinner position to select after loading; loadFamilies resets it to 0, the "all families"
     * entry.
     */
    private int selectedFamily = 0;
    /**
     * Created per export and closed in exportExcel's finally block after the file is written.
     */
    private XSSFWorkbook workbook = null;

    /**
     * Passes the listed IDs, in list order, to articulos through its static cachedStrings. The
     * intent carries the row index, the article id and the family id of the spinner selection.
     * Request code 1000 is the one onActivityResult answers with a reload.
     */
    final void openArticle(String articleId, int index) {
        Intent intent = new Intent(this, articulos.class);
        articulos.cachedStrings = new String[this.articleRows.length];
        int rowIndex = 0;
        while (rowIndex < this.articleRows.length) {
            articulos.cachedStrings[rowIndex] = this.articleRows[rowIndex][2];
            rowIndex++;
        }
        // NewClickListener passes -1 here and "0" as the id to open an empty article.
        intent.putExtra("id_array_articulos", index);
        intent.putExtra("id_art", articleId);
        // ArrayAdapter reports the position as the item id, so this indexes familyRows by spinner
        // position. Position 0 sends "0".
        intent.putExtra("familia", familyRows[(int) familySpinner.getSelectedItemId()][0]);
        startActivityForResult(intent, 1000);
    }

    /**
     * Rebuilds articleRows from a query filtered by the family spinner and the search box, sorted
     * by orderColumn. The result set is walked twice: once to count rows, once to fill them. It
     * therefore has to support beforeFirst. The adapter is notified at the end so the list redraws
     * from the new array.
     */
    final void reloadArticles() {
        int rowIndex = 0;
        try {
            String searchText = searchEdit.getText().toString();
            // Escaped copy of the search text for use inside SQL string literals
            String sqlText = searchText.replace("\\", "\\\\").replace("'", "''");
            // Position 0 is the "--TODAS--" entry, so no family condition is added for it.
            int selectedIndex = (int) familySpinner.getSelectedItemId();
            String familyFilter = "";
            if (selectedIndex > 0) familyFilter = familyRows[selectedIndex][0];
            // For example, family id 12 becomes " AND FAMILIA=12 ", which is appended after
            // "ID<>0".
            if (!familyFilter.equals(""))
                familyFilter = " AND FAMILIA=" + familyFilter + " ";
            else
                familyFilter = "";
            ResultSet articlesRs;
            // A non-empty search matches the exact ID or a substring of DESCRIPCIO, REFERENCI2 or
            // REFERENCIA. For example, "cola" also finds a description like "Coca cola lata".
            if (!searchText.equals(""))
                articlesRs = DatabaseHelper.query("SELECT * from at011997 where ID<>0 " + familyFilter + " AND (ID='" + sqlText + "' or DESCRIPCIO LIKE '%" + sqlText + "%' OR REFERENCI2 LIKE '%" + sqlText + "%' OR REFERENCIA LIKE '%" + sqlText + "%') ORDER BY " + this.orderColumn);
            else if (searchText.equals(""))
                articlesRs = DatabaseHelper.query("SELECT * from at011997 where ID<>0 " + familyFilter + " ORDER BY " + this.orderColumn); else
                articlesRs = DatabaseHelper.query("");
            // The text "xxxxx" is still used for the query above, and only then is the search box
            // cleared.
            if (searchText.equals("xxxxx")) this.searchEdit.setText("");

            // The counting pass sizes the array exactly; beforeFirst then rewinds for the filling
            // pass.
            int total = 0;
            while (articlesRs.next()) total++;

            this.articleRows = (String[][])Array.newInstance(String.class, total, 21);
            articlesRs.beforeFirst();
            while (articlesRs.next()) {
                // Every reload starts all rows unticked, which clears any selection made before.
                this.articleRows[rowIndex][0] = "0";
                this.articleRows[rowIndex][1] = "";
                this.articleRows[rowIndex][2] = articlesRs.getString("ID");
                // A null description is stored as "" so the adapter, printing and the error text
                // never get null here.
                if (articlesRs.getString("DESCRIPCIO") != null)
                    this.articleRows[rowIndex][4] = articlesRs.getString("DESCRIPCIO").trim();
                else
                    this.articleRows[rowIndex][4] = "";
                // Prices are kept as formatted text. printList parses them back after swapping the
                // comma for a dot.
                this.articleRows[rowIndex][5] = priceFormat.format(articlesRs.getDouble("PRE_VENT"));
                this.articleRows[rowIndex][6] = priceFormat.format(articlesRs.getDouble("COSTE"));
                this.articleRows[rowIndex][7] = articlesRs.getString("FAMILIA");
                rowIndex++;
            }
            articlesRs.close();
            ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLog.e("Error en articulos_lista", ex);
            // rowIndex is the row being filled when the failure happened. The bounds check only
            // adds that row's description when the index is still inside the array.
            String errorMsg = ex.toString() + (rowIndex < this.articleRows.length ? " " + this.articleRows[rowIndex][4] : "");
            ToastUtils.showToast("3334cdd " + errorMsg);
        }
    }

    /**
     * Runs the family query twice: the first pass sizes familyRows and the second fills it from
     * index 1, after the fixed "--TODAS--" row 0. Errors are logged and shown as a toast, leaving
     * whatever the array already held.
     */
    private void loadFamilies() {
        try {
            int count = 0;
            ResultSet rs = pendientes.databaseHelper.query("SELECT * from fa011997 ORDER BY NOMBRE");

            while (rs.next()) count += 2;

            // With an empty family table the array is not reallocated, so the existing array
            // (initially one row) keeps only the "all" entry.
            if (count > 0) {
                familyRows = (String[][])Array.newInstance(String.class, count + 1, 4);
            }
            rs.close();
            rs = pendientes.databaseHelper.query("SELECT * from fa011997 ORDER BY NOMBRE");
            // Row 0 is written whether or not any family was found.
            familyRows[0][0] = "0";
            familyRows[0][1] = "--TODAS--";
            selectedFamily = 0;
            // Real families start at index 1, matching spinner positions after the "all" entry.
            count = 1;
            while (rs.next()) {
                familyRows[count][0] = rs.getString("ID");
                familyRows[count][1] = rs.getString("NOMBRE");
                count++;
            }
            rs.close();
        } catch (Exception ex) {
            ErrorLog.e("Error cargando familias en articulos_lista", ex);
            ToastUtils.showToast("Error cargando familias " + ex.toString());
        }

    }

    /**
     * Shows a yes/no dialog that the back key cannot dismiss. "SI" runs deleteSelected through
     * ConfirmYesListener. DeleteClickListener passes a null title, so no title is set for that
     * call.
     */
    final void showConfirmDialog(String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (title != null) builder.setTitle(message);
        builder.setMessage(message);
        builder.setPositiveButton("SI", new ConfirmYesListener(this));
        builder.setNegativeButton("NO", new ConfirmNoListener(this));
        // This later call replaces the NO listener set just above. With a null listener, the
        // button closes the dialog through AlertDialog's default dismissal.
        builder.setNegativeButton("NO", null);
        builder.show();
    }

    /**
     * Writes the filtered article list, plus one extra row per article fraction, to an .xlsx file
     * under external storage. The layout is a 16pt title row, a blank row, a header row of column
     * labels, then one row per record. The same family and search filters as reloadArticles are
     * applied, with the at. table prefix. Query failures and file failures are reported
     * separately.
     */
    final void exportExcel() {
        // Below API 21 the export is refused with an error and nothing is created.
        if (Build.VERSION.SDK_INT<21){
            AppUtils.reportError("ERROR", "EN ESTA VERSIÓN DE ANDROID NO SE PUEDEN USAR ARCHIVOS EXCEL XLSX");
            return;
        }
        try {
            // These properties point POI's StAX factories to the Aalto implementations. They have
            // to be set before the workbook is created, because XSSFWorkbook reads and writes its
            // XML through them.
            System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
            System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
            System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
            workbook = new XSSFWorkbook();
            sheet = workbook.createSheet("Country");
            Row row;
            ResultSetMetaData rsmd = null;
            Cell cell;
            String searchText = searchEdit.getText().toString();
            // Escaped copy of the search text for use inside SQL string literals
            String sqlText = searchText.replace("\\", "\\\\").replace("'", "''");
            int selectedIndex = (int) familySpinner.getSelectedItemId();
            String filter = "" ;
            String searchFilter = "" ;
            // Family 12 with search "cola" ends up as " AND at.FAMILIA=12  and (at.ID='cola' or
            // at.DESCRIPCIO LIKE '%cola%' ...) ", and it is appended to both halves of the UNION.
            if (selectedIndex > 0) filter = familyRows[selectedIndex][0];
            if (!filter.equals(""))
                filter = " AND at.FAMILIA=" + filter + " ";
            else
                filter = "";

            if (!searchText.equals(""))
                searchFilter =" and (at.ID='" + sqlText + "' or at.DESCRIPCIO LIKE '%" + sqlText + "%' OR at.REFERENCI2 LIKE '%" + sqlText + "%' OR at.REFERENCIA LIKE '%" + sqlText + "%') ";

            if (!(filter+searchFilter).equals("")){
                filter=filter+searchFilter;
            }
            // Plain articles first, then one row per article fraction
            ResultSet rs   = DatabaseHelper.query("" +
                    "select at.DESCRIPCIO NOMBRE,at.REFERENCIA ORDEN,at.ID,at.IMAGEN,at.FAMILIA 'ID FAMILIA',fa.NOMBRE 'FAMILIA',at.REFERENCI2 'CODIGO BARRAS','' as 'FRACCION'," +
                    "at.PRE_VENT  'PRECIO1',at.PRE_VENT2 'PRECIO2',at.PRE_VENT3 'PRECIO3',at.PRE_VENT4 'PRECIO4',at.PRE_VENT5 'PRECIO5',at.COSTE 'COSTE'," +
                    "at.PRE_COMB 'PRECIO C1',at.PRE_COMB2 'PRECIO C2',at.PRE_COMB3 'PRECIO C3',at.PRE_COMB4 'PRECIO C4',at.PRE_COMB5 'PRECIO C5',at.REFPROV 'REFPROV',at.TIVA 'CODIGOIVA',at.ARTPESO 'PESO',at.BLOQUEO 'OCULTO', at.ptosventa 'PUNTOSVENTA' " +
                    "from at011997 at " +
                    "left join fa011997 fa " +
                    "on fa.id=at.familia" +
                    " where 1=1 " + filter + "\n" +
                    "union all\n" +
                    "select at.DESCRIPCIO NOMBRE,at.REFERENCIA ORDEN,at.ID,at.IMAGEN,at.FAMILIA 'ID FAMILIA',fa.NOMBRE 'FAMILIA',at.REFERENCI2 'CODIGO BARRAS',"+
                    "ct.DESCRIPCIO 'FRACCION',if(fr.id is null, at.PRE_VENT, fr.PRECIO)  'PRECIO1'," +
                    "if(fr.id is null, at.PRE_VENT2, fr.PRECIO2) 'PRECIO2'," +
                    "if(fr.id is null, at.PRE_VENT3, fr.PRECIO3) 'PRECIO3'," +
                    "if(fr.id is null, at.PRE_VENT4, fr.PRECIO4) 'PRECIO4'," +
                    "if(fr.id is null, at.PRE_VENT5, fr.PRECIO5) 'PRECIO5'," +
                    "at.COSTE 'COSTE',if(fr.id is null, at.PRE_COMB, fr.PRE_COMB) 'PRECIO C1'," +
                    "if(fr.id is null, at.PRE_COMB2, fr.PRE_COMB2) 'PRECIO C2'," +
                    "if(fr.id is null, at.PRE_COMB3, fr.PRE_COMB3) 'PRECIO C3'," +
                    "if(fr.id is null, at.PRE_COMB4, fr.PRE_COMB4) 'PRECIO C4'," +
                    "if(fr.id is null, at.PRE_COMB5, fr.PRE_COMB5) 'PRECIO C5'," +
                    "at.REFPROV 'REFPROV',at.TIVA 'CODIGOIVA',at.ARTPESO 'PESO',at.BLOQUEO 'OCULTO', at.ptosventa 'PUNTOSVENTA' " +
                    "from at011997 at " +
                    "left join fa011997 fa " +
                    "on fa.id=at.familia " +
                    "left join fracciones fr " +
                    "on fr.id_art=at.id " +
                    "left join ct011997 ct " +
                    "on ct.id=fr.id_fracc " +
                    "where fr.ID is not null " + filter + "order by nombre, fraccion" + "");
            // Three styles are used: a 16pt bold title, 12pt bold column headers, and 12pt plain
            // data cells.
            XSSFCellStyle csHeaderSheet = workbook.createCellStyle();
            XSSFFont fontHeaderSheet = workbook.createFont();
            fontHeaderSheet.setFontHeightInPoints((short) 16);
            fontHeaderSheet.setBold(true);
            csHeaderSheet.setFont(fontHeaderSheet);
            XSSFCellStyle csHeader = workbook.createCellStyle();
            XSSFFont fontHeader = workbook.createFont();
            fontHeader.setFontHeightInPoints((short) 12);
            fontHeader.setBold(true);
            csHeader.setFont(fontHeader);
            XSSFCellStyle cs = workbook.createCellStyle();
            XSSFFont font = workbook.createFont();
            font.setFontHeightInPoints((short) 12);
            font.setBold(false);
            cs.setFont(font);

            // Row 0 holds the title and row 1 stays blank, so the header goes in row 2 and data
            // starts at row 3.
            row = sheet.createRow(0);
            cell = row.createCell(0);
            cell.setCellValue("Listado de Artículos");
            cell.setCellStyle(csHeaderSheet);
            sheet.createRow(1);
            int rowNum = 2;
            // The header row is written just before the first data row, so an empty result gives a
            // file with only the title.
            boolean primerVuelta = true;
            rsmd = (ResultSetMetaData) rs.getMetaData();

            // The set was just opened, so this only confirms the cursor sits before the first
            // record.
            rs.beforeFirst();
            while (rs.next()) {
                if (primerVuelta) {
                    row = sheet.createRow(rowNum++);
                    int i = 0;
                    // JDBC columns are numbered from 1 while POI cells start at 0, which is why i
                    // and j are counted separately.
                    for (int j = 1; j < rsmd.getColumnCount() + 1; j++) {
                        cell = row.createCell(i++);
                        cell.setCellValue(rsmd.getColumnLabel(j));
                        cell.setCellStyle(csHeader);
                    }
                }
                row = sheet.createRow(rowNum++);
                int i = 0;
                for (int j = 1; j < rsmd.getColumnCount() + 1; j++) {
                    cell = row.createCell(i++);
                    // The cell type is chosen by the SQL type name. A name containing CHAR (e.g.
                    // VARCHAR) gives a text cell, exactly DOUBLE gives a numeric double, and a
                    // name containing INT, or any other type, is read with getInt.
                    if (rsmd.getColumnTypeName(j).toString().contains("CHAR")) {
                        cell.setCellValue(rs.getString(rsmd.getColumnLabel(j)));
                    } else if (rsmd.getColumnTypeName(j).toString().equals("DOUBLE")) {
                        cell.setCellValue(rs.getDouble(rsmd.getColumnLabel(j)));
                    } else if (rsmd.getColumnTypeName(j).toString().contains("INT")){
                        cell.setCellValue(rs.getInt(rsmd.getColumnLabel(j)));
                    }
                    else{
                        cell.setCellValue(rs.getInt(rsmd.getColumnLabel(j)));
                    }
                    cell.setCellStyle(cs);
                }
                primerVuelta = false;
            }

            // Rewinds and reads one row only to check the result is non-empty; column widths are
            // set only when it is.
            rs.beforeFirst();
            if (rs.next()) {
                for (int j = 1; j < rsmd.getColumnCount() + 1; j++) {
                    // POI widths are in 1/256 of a character. 12*640 = 7680 gives NOMBRE about 30
                    // characters, 10*640 gives 25, and 4*640 gives 10 for every label containing
                    // PRECIO, including PRECIO C1 to C5.
                    if (rsmd.getColumnLabel(j).equals("NOMBRE")) sheet.setColumnWidth(j - 1, 12 * 640);
                    if (rsmd.getColumnLabel(j).equals("IMAGEN")) sheet.setColumnWidth(j - 1, 10 * 640);
                    if (rsmd.getColumnLabel(j).equals("FAMILIA")) sheet.setColumnWidth(j - 1, 10 * 640);
                    if (rsmd.getColumnLabel(j).equals("CODIGO BARRAS")) sheet.setColumnWidth(j - 1, 10 * 640);
                    if (rsmd.getColumnLabel(j).equals("FRACCION")) sheet.setColumnWidth(j - 1, 10 * 640);
                    if (rsmd.getColumnLabel(j).contains("PRECIO")) sheet.setColumnWidth(j - 1, 4 * 640);
                }}
            rs.close();
            try {
                // The timestamp has no separators in the time part, so the name stays valid as a
                // file name and differs for each second.
                String fecha = new SimpleDateFormat("dd-MM-yy HHmmss").format(new Date());
                    File ruta_sd = new File(Environment.getExternalStorageDirectory()+"/tpv/informes_export/");
                    // mkdirs creates the missing parent folders of the export path too.
                    if (!ruta_sd.exists()) ruta_sd.mkdirs();
                String file_path = ruta_sd.toString() + "/Listado de Artículos" + "_" + fecha + ".xlsx";

                // try-with-resources closes the stream before the path dialog is shown, so the
                // file is complete when reported.
                try (FileOutputStream out = new FileOutputStream(new File(file_path))) {
                    workbook.write(out);
                }
                AlertDialogUtils.showWarningNoContext("Fichero generado en: " + file_path);
                System.out.println("CountriesDetails.xlsx has been created successfully");
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorLog.e("Error generando fichero de Exportación", ex);
                ToastUtils.showToast("Error generando fichero de Exportación " + ex.toString());
            } finally {
                // Closes the workbook whether or not the write succeeded. An exception thrown here
                // reaches the outer catch and is reported as a query error.
                workbook.close();
            }
        } catch (Exception ex) {
            ErrorLog.e("Error en consulta de Exportación", ex);
            ToastUtils.showToast( "Error en consulta de Exportación " + ex.toString());
        }

    }

    /**
     * Builds the spinner labels from column 1 of familyRows in index order, skipping null names.
     * Any exception is swallowed and the names collected so far are returned.
     */
    private ArrayList<String> familyNames() {
        ArrayList<String> names = new ArrayList();
        try {
            if (familyRows != null) {
                int i = 0;
                while (i < familyRows.length) {
                    if (familyRows[i][1] != null ) names.add(familyRows[i][1]);
                    i++;
                }
            }
        } catch(Exception ex) {}
        return names;
    }

    /**
     * Walks the result set that markUnusedSince already used for its preview and sets borrado = 1
     * for every id in it. The date string is only used for the log line. Success is shown even
     * when the set was empty and no statement ran.
     */
    private static void markUnused(String dateString, ResultSet resultset) {
        try {
            ErrorLog.info("Marcando como borrados articulos no usados desde fecha: " + dateString);
            StringBuilder idsStringBuilder = new StringBuilder();
            // Rewinds because the preview loop left the cursor partway through the set.
            resultset.beforeFirst();

            while(resultset.next()) {
                // For example, with six-digit ids the text is 7n-1 characters long, so the 715th
                // id (5004 characters) triggers a flush and the builder restarts empty.
                if (idsStringBuilder.length() > 0) idsStringBuilder.append(",");
                idsStringBuilder.append(resultset.getInt("id"));

                // Flush the ids in batches to keep each statement bounded
                if (idsStringBuilder.length() > 5000) {
                    final String query = "UPDATE at011997 SET borrado = 1 WHERE id IN (" + idsStringBuilder.toString() + ")";
                    ErrorLog.info(query);
                    DatabaseHelper.execute(query);
                    idsStringBuilder.setLength(0);
                }
            }

            // Sends the ids left after the last full batch; with zero rows there is nothing to
            // send.
            if (idsStringBuilder.length() > 0) {
                final String query = "UPDATE at011997 SET borrado = 1 WHERE id IN (" + idsStringBuilder.toString() + ")";
                ErrorLog.info(query);
                DatabaseHelper.execute(query);
                idsStringBuilder.setLength(0);
            }

            AlertDialogUtils.showWarningNoContext("Completado con éxito.");

        } catch (SQLException e) {
            ErrorLog.e("Error marcando como borrados articulos no usados desde fecha", e);
            AlertDialogUtils.showErrorNoContext("Error eliminando articulos no usados desde fecha: " + e.toString());
        }
    }

    /**
     * Finds articles with borrado = 0 whose latest fecha_mod in both p2011997 and x2011997 is
     * missing or not after the chosen date. It previews up to ten of them with a total and asks
     * for confirmation before marking them all. The result set stays open until the user answers,
     * and markUnused reuses it.
     */
    private void markUnusedSince(String tag, String displayDate, String dateString) {
        try {
            // GREATEST returns NULL in MySQL if either date is NULL, so the outer COALESCE falls
            // back to whichever date exists. For example, NULL and X give X, and two NULLs give
            // NULL. codart is cast to SIGNED so it can be joined to the numeric art.id.
            final ResultSet resultSet = DatabaseHelper.query(""
                    + "SELECT art.id AS id, art.descripcio AS nombre, COALESCE(GREATEST(d_p2.fechaUltimoUso, d_x2.fechaUltimoUso), COALESCE(d_p2.fechaUltimoUso, d_x2.fechaUltimoUso)) AS fechaUltimoUso \n"
                    + "FROM at011997 art \n"
                    + "LEFT JOIN ( \n"
                    + "SELECT CAST(codart AS SIGNED) AS id, MAX(p2.fecha_mod) AS fechaUltimoUso \n"
                    + "FROM p2011997 p2 \n"
                    + "GROUP BY codart \n"
                    + ") d_p2 ON (art.id = d_p2.id) \n"
                    + "LEFT JOIN ( \n"
                    + "SELECT CAST(codart AS SIGNED) AS id, MAX(x2.fecha_mod) AS fechaUltimoUso \n"
                    + "FROM x2011997 x2 \n"
                    + "GROUP BY codart \n"
                    + ") d_x2 ON (art.id = d_x2.id) \n"
                    + "WHERE art.borrado = 0 AND ((d_p2.fechaUltimoUso IS NULL OR d_p2.fechaUltimoUso <= " + SqlUtils.toSqlDate(dateString) + ") AND (d_x2.fechaUltimoUso IS NULL OR d_x2.fechaUltimoUso <= "+ SqlUtils.toSqlDate(dateString) +"))\n"
                    + "ORDER BY COALESCE(GREATEST(d_p2.fechaUltimoUso, d_x2.fechaUltimoUso), COALESCE(d_p2.fechaUltimoUso, d_x2.fechaUltimoUso)) DESC, id DESC");

            // This count drives the header text and the "(y N mas)" tail.
            final int resultCount = ResultSetUtils.countRows(resultSet);
            String l = "Se marcarán como borrados " + resultCount + " articulos no usados desde el " + displayDate + ":\n";
            String initialStr = l + "\n";
            int i = 0;
            // Rewinds so the preview starts at the first row, whatever position countRows left the
            // cursor in.
            resultSet.beforeFirst();

            // Preview of the first ten articles
            while(i < 10 && resultSet.next()) {
                java.sql.Timestamp fechaUltimoUso = resultSet.getTimestamp("fechaUltimoUso");
                // An article with no use in either table has a null timestamp and is shown as
                // "nunca".
                initialStr = initialStr + "(ID: " + resultSet.getInt("id") + ") " + resultSet.getString("nombre") + " (último uso: " + (fechaUltimoUso != null ? FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss").format(fechaUltimoUso) : "nunca") + ")\n";
                ++i;
            }

            // For example, 25 matches print ten lines followed by "(y 15 mas)".
            if (resultCount > 10) {
                initialStr = initialStr + "(y " + (resultCount - 10) + " mas)\n";
            }

            initialStr = initialStr + "\n";
            // The lambda captures the open result set. markUnused runs only if the user confirms,
            // and it re-reads the set from the start.
            AlertDialogUtils.showConfirmThen(this, initialStr + "¿Está seguro que desea continuar?", () -> markUnused(displayDate, resultSet));
        } catch (SQLException e) {
            ErrorLog.e("Error marcando como borrados articulos no usados desde fecha", e);
            AlertDialogUtils.showErrorNoContext("Error eliminando articulos no usados desde fecha: " + e.toString());
        }
    }

    /**
     * Runs on the calling thread. The progress dialog is dismissed only after syncTables returns,
     * and its message is then shown as a toast.
     */
    private static void syncAndDismiss(ProgressDialog dialog) {
        String message = DatabaseSync.syncTables(pendientes.syncParams);
        dialog.dismiss();
        ToastUtils.showToast(message);
    }

    /**
     * Prints a ticket with a title, the current date and time, a caption line, one line per listed
     * article with its description and first price, and the row count. It is only built when
     * AppUtils.selectPrinter(true) returns false.
     */
    final void printList() {

        try {
            DecimalFormat df = new DecimalFormat("0.00");
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            String nameColumn = "";
            String priceColumn = "";
            String secondPrice = "";
            String line = "";
            Integer nameLineLength = 0;
            String thirdPrice = "";
            String fourthPrice = "";

            if(!AppUtils.selectPrinter(true)) {
                AppUtils.lookupValue(AppUtils.currentPrinter);
                AppUtils.lookupValue(AppUtils.codePageCommand);
                AppUtils.lookupValue(AppUtils.alignCenterCode);
                AppUtils.printLine(AppUtils.alignment, "");
                // The alignment word is set only when no centring control code is configured;
                // otherwise it is left empty.
                if (AppUtils.alignCenterCode.equals("")) {
                    AppUtils.alignment = "CENTRO";
                } else {
                    AppUtils.alignment  = "";
                }
                AppUtils.logWithDefaultTag("XNOMBRE");
                AppUtils.printLine(AppUtils.alignment , "LISTADO DE ARTICULOS");
                AppUtils.logWithDefaultTag("XDETALLE");
                AppUtils.printLine(AppUtils.alignment , "");
                Date now = new Date();
                AppUtils.printLine(AppUtils.alignment , "A FECHA: " + dateFormat.format(now));
                AppUtils.lookupValue(AppUtils.alignLeftCode);
                if (AppUtils.alignLeftCode.equals("")) {
                    AppUtils.alignment   = "IZQUIERDA";
                } else {
                    AppUtils.alignment   = "";
                }
                AppUtils.printLine(AppUtils.alignment , "");
                Integer numDigits = 7;
                // One column for the price is 7 characters wide, plus a space. For a lineWidth of
                // 42 the name column is 34 wide, so lineFormat1 is "%-34s" and lineFormat2 is
                // "%7s".
                nameLineLength = AppUtils.lineWidth - numDigits -1;
                String lineFormat1 = "%-" + nameLineLength + "s";
                String lineFormat2 = "%" + numDigits.toString() + "s";
                nameColumn = String.format(lineFormat1, "Nombre Artículo");
                priceColumn = String.format(lineFormat2, "PVP1");
                secondPrice = String.format(lineFormat2, "PVP2");
                thirdPrice = String.format(lineFormat2, "PVP3");
                fourthPrice = String.format(lineFormat2, "PVP4");
                String fifthPrice = String.format(lineFormat2, "PVP5");
                AppUtils.logWithDefaultTag("XDETALLE");
                AppUtils.alignment   = "IZQUIERDA";
                AppUtils.lookupValue(AppUtils.alignLeftCode);
                AppUtils.printLine(AppUtils.alignment , nameColumn + " " + priceColumn + secondPrice + thirdPrice + fourthPrice + fifthPrice );
                AppUtils.lookupValue(AppUtils.emphasisOffCode);
                int ii = 0;
                while (ii < this.articleRows.length)
                {
                    try {
                        // The comma is turned into a dot so parseDouble accepts the text. For
                        // example, "3,50" becomes 3.5 and then "   3,50" (or "   3.50", depending
                        // on locale) once padded to 7.
                        String myStr = this.articleRows[ii][5];
                        double dvalue = Double.parseDouble(myStr.replace(",", "."));
                        String col1 = df.format(dvalue);
                        line = String.format(lineFormat2, col1);
                        String srow14 = this.articleRows[ii][4];
                        String linecol2 = String.format(lineFormat1, srow14);
                        String longName = "";
                        // The padded name is cut to nameLineLength+1 characters. With width 34, a
                        // 40-character name shows characters 0 to 34 on the first line.
                        if (linecol2.length() > (nameLineLength + 1)) linecol2 = linecol2.substring(0, nameLineLength + 1);
                        AppUtils.printLine(AppUtils.alignment , linecol2 + line);

                        // Print the rest of a long name on its own line
                        if (srow14.length() > nameLineLength) {
                            longName = srow14.substring(1 + nameLineLength, srow14.length());
                            if (longName.length() > 0) AppUtils.printLine(AppUtils.alignment , longName.trim() );
                        }
                    }
                    catch(Exception ex){}
                    ii++;
                }
                AppUtils.printLine(AppUtils.alignment , "");
                AppUtils.logWithDefaultTag("XDATOSCOMUNES");
                AppUtils.lookupValue(AppUtils.emphasisOnCode);
                // Counts every row in articleRows, including any skipped above.
                AppUtils.printLine(AppUtils.alignment , "NUMERO DE REGISTROS: " + this.articleRows.length);
                AppUtils.printLine(AppUtils.alignment , "");
                AppUtils.printLine(AppUtils.alignment, "");

                AppUtils.sendPrintCommand( DatabaseHelper.defaultTemplate);
                AppUtils.sendPrinterCommand( DatabaseHelper.defaultTemplate);
            }
        }catch(Exception ex){
            ErrorLog.e("Error imprimiendo listado de articulos", ex);
            ToastUtils.showToast("Error imprimiendo listado " + ex.toString());
        }
    }

    /**
     * The progress dialog is shown first. The sync then runs on AsyncTask's background executor,
     * and syncAndDismiss closes the dialog when the sync ends.
     */
    private void startSync() {
        ProgressDialog progress = DialogUtils2.showProgress(articulos_lista.this, "Sincronizando tablas...");
        AsyncTask.execute(() -> syncAndDismiss(progress));
    }

    /**
     * Sets up the layout, the static database helper, the list with its adapter and the button
     * listeners, the family spinner, and the colours from ConstantTable and the theme.
     * reloadArticles is not called here, so the list stays empty until a search or a return from
     * the editor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowBackground(this);
        AppUtils.printEnabled = true;
        setContentView(R.layout.farticulos_lista);
        UiThread.attach(this);
        // Reassigns the static helper on every creation of this activity.
        database = new DatabaseHelper(this);

        if (defaultFlag == null) defaultFlag = "N";

        this.articleRows = AppUtils.clearMatrix(this.articleRows);
        this.searchEdit = (EditText) this.findViewById(R.id.ET_BUSCAR);

        this.listView = (ListView) this.findViewById(R.id.list_cuenta);
        // The adapter reads owner.articleRows on each call, so replacing the array and then
        // notifying is enough to refresh.
        this.listView.setAdapter(new ArticleListAdapter(this, this));
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        Button deleteButton = (Button) this.findViewById(R.id.BT_BORRAR);
        deleteButton.setOnClickListener(new DeleteClickListener( this));
        Button newButton = (Button) this.findViewById(R.id.BT_NUEVO);
        newButton.setOnClickListener(new NewClickListener(this));
        Button printButton = (Button) this.findViewById(R.id.BT_IMPRIMIR);
        printButton.setOnClickListener(new PrintClickListener(this));

        Button exportButton = (Button) this.findViewById(R.id.BT_EXCEL);
        exportButton.setOnClickListener(new ExcelClickListener(this));
        Button familyButton = (Button) this.findViewById(R.id.ButtonD);
        familyButton.setOnClickListener(new ArticulosListaFamiliasClickListener(this));
        Button menuButton = (Button) this.findViewById(R.id.showMenuButton);
        menuButton.setOnClickListener(new MenuClickListener(this));
        Button exitButton = (Button) this.findViewById(R.id.Button_salir);
        exitButton.setOnClickListener(new ArticulosListaCloseClickListener(this));
        Button searchButton = (Button) this.findViewById(R.id.Button_buscar);
        searchButton.setOnClickListener(new SearchClickListener(this));
        this.familySpinner = (Spinner) this.findViewById(R.id.SP_FAMILIA);
        searchButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        printButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        newButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        // Must run before familyNames, because the spinner labels are read from the familyRows
        // this fills.
        this.loadFamilies();
        ArrayList<String> nameList = new ArrayList();
        nameList = this.familyNames();
        ArrayAdapter familyAdapter = new FamilySpinnerAdapter(this, this, R.layout.simple_spinner_item, nameList);
        familyAdapter.setDropDownViewResource(17367049);
        this.familySpinner.setAdapter(familyAdapter);
        this.familySpinner.setSelection(this.selectedFamily);
        familyAdapter.setDropDownViewResource(17367049);
        this.familySpinner.setAdapter(familyAdapter);
        this.familySpinner.setSelection(this.selectedFamily);
        ViewGroup group = (ViewGroup)((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        AppUtils.setGroupEnabled(group, true);
        // Only the button types listed in this CSV get the coloured search and delete backgrounds.
        if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
            searchButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket), Color.WHITE, null, null));
            deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
        }
        LinearLayout linear = (LinearLayout) this.findViewById(R.id.LinearLayout04);
        ParamValue modecolor = ConstantTable.secondaryColor;
        linear.setBackgroundColor(modecolor.getInteger());
        TextView title = (TextView) this.findViewById(R.id.TextView01);
        title.setBackgroundColor(ConstantTable.mainColor.getInteger());
        TextView message = (TextView) this.findViewById(R.id.textView240);
        message.setTextColor(ConstantTable.mainTextColor.getInteger());
        searchButton.setTextColor(Color.WHITE);
        deleteButton.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
        buttonParams.setMargins(pendientes.buttonMargin / 2,pendientes.buttonMargin / 2,pendientes.buttonMargin / 2,pendientes.buttonMargin / 2);
        printButton.setLayoutParams(buttonParams);
        exitButton.setLayoutParams(buttonParams);
        menuButton.setLayoutParams(buttonParams);
        deleteButton.setLayoutParams(buttonParams);
        newButton.setLayoutParams(buttonParams);
        exportButton.setLayoutParams(buttonParams);
        searchButton.setLayoutParams(buttonParams);
        // INVISIBLE hides the buttons while keeping their space, so the other buttons do not
        // shift.
        if (AppUtils.nullToEmpty(pendientes.restrictedFeatures).contains("NOCREARARTICULOS")) newButton.setVisibility(View.INVISIBLE);
        if (AppUtils.nullToEmpty(pendientes.restrictedFeatures).contains("NOBORRARARTICULOS")) deleteButton.setVisibility(View.INVISIBLE);

        AppUtils.styleView((TextView) this.findViewById(R.id.TextView01), "" + modecolor.getInteger());
        AppUtils.setupView((LinearLayout) this.findViewById(R.id.LinearLayout04), "" + modecolor.getInteger(), false);

        exportButton.setVisibility(View.VISIBLE);

        // When a theme is enabled, its colours override the ConstantTable colours applied above.
        if (DatabaseHelper.themeEnabled) {
            ((LinearLayout) this.searchEdit.getParent()).setBackgroundColor(DatabaseHelper.themeBackground);
            AppUtils.applyTextColor(group, true, DatabaseHelper.themeBackground, false);
            AppUtils.styleView((TextView) this.findViewById(R.id.TextView01), "" + DatabaseHelper.themeBackground);
            AppUtils.setupView((LinearLayout) this.findViewById(R.id.LinearLayout04), "" + DatabaseHelper.themeText, false);
            this.listView.setBackgroundColor(DatabaseHelper.themeList);
            this.listView.setCacheColorHint(DatabaseHelper.themeList);
        }
    }

    /**
     * Inserted as-is after ORDER BY in reloadArticles. Menu options 1 and 2 set it to DESCRIPCIO
     * or ID.
     */
    private String orderColumn = "DESCRIPCIO";
    private Spinner familySpinner;
    /**
     * Static and reassigned in each onCreate.
     */
    private static DatabaseHelper database;

    /**
     * Handles the options built in showOptionsMenu, matched by their ids 1 to 5. It returns true
     * for every id, including unknown ones.
     */
    public boolean onOptionSelected(MenuItem item) {
        String query;
        ResultSet resultSet;

        switch(item.getItemId()) {
            case 1:
                orderColumn = "DESCRIPCIO";
                this.reloadArticles();
                break;
            case 2:
                // The menu labels this option as creation-date order, and the ID column is what
                // gets sorted.
                orderColumn = "ID";
                this.reloadArticles();
                break;
            case 3:
                // Swapping "DELETE" for "SELECT ID" gives a query that picks exactly the rows the
                // delete below will remove. Those are rows with an empty or null description,
                // REFPROV empty, null or 'N', and OBSERVA empty or null. Each one gets a log entry
                // first.
                query = "DELETE FROM at011997 where (DESCRIPCIO='' OR DESCRIPCIO IS NULL) AND (REFPROV='' OR REFPROV IS NULL OR REFPROV='N') AND (OBSERVA='' OR OBSERVA IS NULL)".replace("DELETE", "SELECT ID");
                resultSet = DatabaseHelper.query(query);

                try {
                    while(resultSet.next()) {
                        AppUtils.logLogos("ELIM_ART", "ELIMINADO ARTICULO ID:" + resultSet.getString("ID"), "", "APP TPV ANDROID LISTADO SIN DESCRIPCION", 0, 0.0D, 0, true, "");
                    }

                    resultSet.close();
                }
                catch(Exception ex){}

                query = "DELETE FROM at011997 where (DESCRIPCIO='' OR DESCRIPCIO IS NULL) AND (REFPROV='' OR REFPROV IS NULL OR REFPROV='N') AND (OBSERVA='' OR OBSERVA IS NULL)";
                DatabaseHelper.execute(query);
                this.reloadArticles();
                break;
            case 4:
                // Opens a date picker preset to today as dd/MM/yyyy. Its callback passes the
                // chosen date to markUnusedSince.
                dialogs.DatePickerDialog dlg = new dialogs.DatePickerDialog(this, "", FastDateFormat.getInstance("dd/MM/yyyy").format(new Date()), (tag, displayDate, dateString) -> {
                    this.markUnusedSince(tag, displayDate, dateString);
                });
                dlg.show();
                break;
            case 5:
                // Hands startSync to a background thread, which then shows the progress dialog and
                // queues the sync itself.
                AsyncTask.execute(() -> {
                    this.startSync();
                });
        }

        return true;
    }

    /**
     * The ids given here are the case labels in onOptionSelected, so the two must be changed
     * together.
     */
    public void showOptionsMenu() {
        OptionsMenuDialog dlg = new OptionsMenuDialog(this, this::onOptionSelected);
        dlg.addOption(Menu.NONE, 1, Menu.NONE, "Ordenar por nombre").setIcon(R.drawable.ordenalfabetico);
        dlg.addOption(Menu.NONE, 2, Menu.NONE, "Ordenar por fecha de creación").setIcon(R.drawable.ordenfecha);
        dlg.addOption(Menu.NONE, 3, Menu.NONE, "Borrar artículos sin descripción").setIcon(R.drawable.est_boton_circulo_amarillo);
        dlg.addOption(Menu.NONE, 4, Menu.NONE, "Marcar como borrados artículos no usados desde...").setIcon(R.drawable.est_boton_circulo_violeta);
        dlg.addOption(Menu.NONE, 5, Menu.NONE, "Subir artículos").setIcon(R.drawable.ic_sync_black_24dp);
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //refresh list
        // Reloads after any return from the editor started with code 1000, whatever the result
        // code. This also discards the ticks, because reloaded rows start unticked.
        if (requestCode == 1000 ){
            this.reloadArticles();
        }
    }

    /** Family button: opens the family list. */
    final void openFamilias() {
        startActivity(new Intent(this, familias_lista.class));
    }

    /** Deletes the ticked articles, logging each one as the menu's bulk delete does. */
    final void deleteSelected() {
        // Reads the tick flags written by the tick boxes. Each ticked row is logged first and then
        // deleted with its own prepared statement, so a failed delete is logged and the loop goes
        // on.
        for (String[] row : articleRows) {
            if (!"1".equals(row[0])) continue;
            AppUtils.logLogos("ELIM_ART", "ELIMINADO ARTICULO ID:" + row[2], "", "APP TPV ANDROID LISTADO", 0, 0.0D, 0, true, "");
            try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("DELETE FROM at011997 WHERE ID=?")) {
                ps.setString(1, row[2]);
                ps.executeUpdate();
            } catch (SQLException e) {
                ErrorLog.e("Error borrando articulo " + row[2], e);
            }
        }
        // Reloading rebuilds the list without the deleted rows, and every remaining row starts
        // unticked.
        reloadArticles();
    }

    /**
     * Runs the ticked-row delete when "SI" is pressed in showConfirmDialog.
     */
    static class ConfirmYesListener implements android.content.DialogInterface.OnClickListener {
        final articulos_lista owner;
        ConfirmYesListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onClick(android.content.DialogInterface dialog, int which) { owner.deleteSelected(); }
    }

    /**
     * Closes the dialog without changes.
     */
    static class ConfirmNoListener implements android.content.DialogInterface.OnClickListener {
        final articulos_lista owner;
        ConfirmNoListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onClick(android.content.DialogInterface dialog, int which) { dialog.dismiss(); }
    }

    /** One row per article: tick box (column 0), then id, description and first price as text, whose tap is the list's item click. */
    static class ArticleListAdapter extends BaseAdapter {
        final articulos_lista owner;
        ArticleListAdapter(android.content.Context context, articulos_lista owner) { this.owner = owner; }
        /**
         * Each call reads owner.articleRows, so the count follows the array that reloadArticles
         * last installed.
         */
        @Override public int getCount() { return owner.articleRows.length; }
        @Override public Object getItem(int position) { return owner.articleRows[position]; }
        /**
         * The row position serves as the id.
         */
        @Override public long getItemId(int position) { return position; }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String[] data = owner.articleRows[position];
            // Shows ID, description and first price separated by two spaces, e.g. "15  Cola
            // 1,20".
            return tickRow(owner, convertView, data, data[2] + "  " + data[4] + "  " + data[5]);
        }

        /** A row of a list to tick for deleting: the tick box shows and sets data[0] ("1" ticked), the text beside it takes the row's tap. */
        static View tickRow(android.content.Context context, View convertView, String[] data, String text) {
            // A recycled row is reused; otherwise a new horizontal LinearLayout is made.
            LinearLayout line = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
            // The check box and label are added only once per layout, so a recycled row keeps the
            // same two children.
            if (line.getChildCount() == 0) {
                android.widget.CheckBox box = new android.widget.CheckBox(context);
                TextView label = new TextView(context);
                label.setTextColor(box.getTextColors());
                line.setGravity(android.view.Gravity.CENTER_VERTICAL);
                line.addView(box);
                line.addView(label);
            }
            android.widget.CheckBox row = (android.widget.CheckBox) line.getChildAt(0);
            // The old listener is removed before setChecked. Otherwise a recycled box would write
            // the new state into the array of the row it showed before.
            row.setOnCheckedChangeListener(null);
            ((TextView) line.getChildAt(1)).setText(text);
            row.setChecked("1".equals(data[0]));
            // A non-focusable check box lets a tap on the label still reach the list's item click.
            row.setFocusable(false);
            // The lambda captures this row's array, so ticking changes only data[0] of the row on
            // screen.
            row.setOnCheckedChangeListener((b, checked) -> data[0] = checked ? "1" : "0");
            return line;
        }
    }

    /**
     * Opens the tapped article, passing its ID from column 2 and its position in the list.
     */
    static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        final articulos_lista owner;
        ItemClickListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            owner.openArticle(owner.articleRows[position][2], position);
        }
    }

    /**
     * Asks for confirmation first; the delete itself runs from ConfirmYesListener.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final articulos_lista owner;
        DeleteClickListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onClick(View v) { owner.showConfirmDialog(null, "¿Borrar los artículos marcados?"); }
    }

    /**
     * Id "0" and index -1 make openArticle start the editor for a new article.
     */
    static class NewClickListener implements View.OnClickListener {
        final articulos_lista owner;
        NewClickListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onClick(View v) { owner.openArticle("0", -1); }
    }

    static class PrintClickListener implements View.OnClickListener {
        final articulos_lista owner;
        PrintClickListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onClick(View v) { owner.printList(); }
    }

    static class ExcelClickListener implements View.OnClickListener {
        final articulos_lista owner;
        ExcelClickListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onClick(View v) { owner.exportExcel(); }
    }

    static class MenuClickListener implements View.OnClickListener {
        final articulos_lista owner;
        MenuClickListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onClick(View v) { owner.showOptionsMenu(); }
    }

    static class SearchClickListener implements View.OnClickListener {
        final articulos_lista owner;
        SearchClickListener(articulos_lista owner) { this.owner = owner; }
        @Override
        public void onClick(View v) { owner.reloadArticles(); }
    }

    /**
     * An ArrayAdapter of family names. Its default getItemId returns the position, which other
     * methods use as the familyRows index.
     */
    static class FamilySpinnerAdapter extends ArrayAdapter<String> {
        FamilySpinnerAdapter(android.content.Context context, articulos_lista owner, int layout, java.util.List<String> names) {
            super(context, layout, names);
        }
    }
}
