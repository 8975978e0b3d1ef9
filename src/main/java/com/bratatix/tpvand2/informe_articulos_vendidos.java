/*
 * Activity that reports articles sold, with one row per article giving the summed quantity and
 * amount. The results can be filtered by date range (taken directly or through closing dates),
 * station, section, family, client and whether secondary combinable lines are included. runQuery
 * builds the SQL from the filter fields and the static sortMode. On screen it fills the static
 * rows table and the totals from a kept ResultSet; for export it hands the SQL to ExcelExporter
 * instead. printReport and prepareTemplate both reuse that kept ResultSet, so they show a warning
 * until the report has been launched once. Filters arrive through FiltrosDialog and
 * FilterApplyListener, and loadAsync clears the list before starting ArticulosVendidosTask.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.SqlUtils;
import app.ui.ToastUtils;

import com.mysql.jdbc.ResultSetMetaData;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.model.ConstantTable;

import config.DatabaseConfig;

import org.apache.commons.dbutils.BasicRowProcessor;

import db.ResultSetUtils;

public class informe_articulos_vendidos extends Activity {
    /**
     * Static and replaced with a new DatabaseHelper on every onCreate; runQuery itself goes
     * through the static DatabaseHelper.executeQuery and queryTail.
     */
    private static DatabaseHelper dataHelper;

    /**
     * Chooses the GROUP BY/ORDER BY clause in runQuery: FAMILIA, CANTIDAD, IMPORTE, NOMBRE or ID.
     * Because it is static, the last chosen order carries over to later instances of this screen.
     */
    static String sortMode = "FAMILIA";
    private static String clientType = "cliente";
    private static String errorMessage;
    /**
     * Static result table, one String[13] per article. runQuery fills column 1 (id), 2 (name), 3
     * (quantity), 4 (amount) and 8 (family), and leaves the other columns null. The initial 1000
     * rows are replaced with an array sized exactly to the query result.
     */
    static String[][] rows = new String[1000][13];
    ListView accountList;
    private CheckBox secundariosCheck;
    ProgressDialog progressDialog;
    TextView desdeText;
    TextView minDesdeText;
    TextView hastaText;
    TextView minHastaText;
    TextView fechaCierreText;
    TextView zonaText;
    TextView puestoText;
    ProgressBar progressBar;
    /**
     * Both strings are rebuilt on every runQuery. query also remains the SQL that was last sent to
     * the screen or to the exporter.
     */
    private String dateFilter = "";
    private String query = "";
    int rowCount = 0;
    DecimalFormat formatter = new DecimalFormat("0.00");
    /**
     * Running totals summed from the raw doubles of each row, not from the formatted strings.
     */
    double totalImporte = 0.0D;
    double totalCantidad = 0.0D;
    TextView totalVentasText;
    TextView numVentasText;
    String fechaDesde = "";
    String fechaHasta = "";
    String lastError = "";
    String familiaFilter = "--TODAS--";
    String familiaId = "0";
    String puestoMode = "--TODOS--";
    String puestoId = "0";
    String clienteMode = "--TODOS--";
    String clienteId = "0";
    String seccionMode = "--TODOS--";
    String seccionId = "0";
    /**
     * Result of the last on-screen run. Printing and template design read it again after rewinding
     * it with beforeFirst, so it is null until a report has been launched.
     */
    ResultSet resultSet = null;

    /**
     * With exportMode true the built SQL goes to ExcelExporter and is not executed here.
     * Exceptions are caught and stored in lastError and the static errorMessage, never rethrown,
     * so callers must check those. The progress bar moves through 2, 7 and 20 of 20, then switches
     * to one step per row.
     */
    final void runQuery(Boolean exportMode) {
        this.progressBar.setMax(20);

        // Every cell of the current table is nulled first, so a failing run cannot leave stale
        // values from the previous one.
        for (int row = 0; row < rows.length; row++)
            for (int i = 0; i < (rows[row]).length; i++)
                rows[row][i] = null;
        this.progressBar.setProgress(2);

        this.rowCount = 0;
        this.totalImporte = 0.0D;
        this.totalCantidad = 0.0D;
        try {
            String tempWhere = "";

            // Reset so that repeated runs do not pile up date conditions.
            this.dateFilter = "";
            // "S": filtrar por fecha de cierre; en otro caso por FECHA_FIN directa
            if (!PrinterHelper.nullToEmpty(this.fechaCierreText.getText().toString()).equals("S")) {
                // Each bound is optional: with fechaDesde set and fechaHasta empty, only the ">="
                // clause is added, giving an open-ended range.
                if ((this.fechaDesde != null) &&
                        (!this.fechaDesde.equals("")))
                    this.dateFilter = this.dateFilter + " AND p1.FECHA_FIN >=" + SqlUtils.quote(this.fechaDesde);
                if ((this.fechaHasta != null) &&
                        (!this.fechaHasta.equals("")))
                    this.dateFilter = this.dateFilter + " AND p1.FECHA_FIN <=" + SqlUtils.quote(this.fechaHasta);
            } else {
                // In closing-date mode the bounds are worked out by the database functions
                // fecha_cierre_desde/fecha_cierre_hasta from pendientes.cierreParam and the
                // entered date.
                if ((this.fechaDesde != null) && (!this.fechaDesde.equals("")))
                    this.dateFilter = (this.dateFilter + " AND p1.FECHA_FIN >= fecha_cierre_desde(" + SqlUtils.quote(pendientes.cierreParam) + ", " + SqlUtils.quote(this.fechaDesde) + ")");
                if ((this.fechaHasta != null) && (!this.fechaHasta.equals("")))
                    this.dateFilter = (this.dateFilter + " AND p1.FECHA_FIN <= fecha_cierre_hasta(" + SqlUtils.quote(pendientes.cierreParam) + ", " + SqlUtils.quote(this.fechaHasta) + ")");
            }
            if (this.puestoMode.equals("--TODOS--")) {
                tempWhere = tempWhere + " ";
            } else if (this.puestoMode.equals("--EN CIERRE--")) {
                if (!PrinterHelper.nullToEmpty(pendientes.puestosEnCierre).equals(""))
                    tempWhere = tempWhere + " AND p1.ID_PUESTO IN (" + pendientes.puestosEnCierre + ")";
            } else {
                tempWhere = tempWhere + " AND p1.ID_PUESTO=" + this.puestoId + " ";
            }

            if (this.seccionMode.equals("--TODOS--")) {
                tempWhere = tempWhere + " ";
            } else {
                tempWhere = tempWhere + " AND p1.ID_SECCION=" + this.seccionId + " ";
            }
            // The family condition applies to the line table p2; the station, section and client
            // conditions apply to the header table p1.
            if (this.familiaFilter.equals("--TODAS--"))
                tempWhere = tempWhere + " ";
            else
                tempWhere = tempWhere + " AND p2.FAMILIA=" + this.familiaId + " ";
            if (this.clienteMode.equals("--TODOS--"))
                tempWhere = tempWhere + " ";
            else
                tempWhere = tempWhere + " AND p1.CODCLIENTE = " + this.clienteId + " ";

            // Joins header p1 to line table p2 by part number. The family table is LEFT JOINed so
            // articles without a family still appear, with a null Familia. Excluded are REPAR
            // values 2 to 5, deleted headers or lines, headers not ENLAZADO 'S', empty or '0'
            // article codes and zero quantities.
            String baseQuery = "SELECT p2.CODART AS Id_Articulo, p2.Descrip AS Articulo, fa.NOMBRE AS Familia, sum(p2.Cantidad) AS Cantidad, sum(p2.Importe) AS Importe FROM p1011997 p1, p2011997 p2 LEFT JOIN fa011997 fa on fa.ID=p2.FAMILIA WHERE (p2.n_PARTE=p1.N_PARTE) AND p2.REPAR<>2 AND p2.REPAR<>3 AND p2.REPAR<>4 AND p2.REPAR<>5 AND p1.BORRADO=0 AND p1.ENLAZADO='S' AND p2.CODART<>'' AND p2.CODART<>'0' AND p2.CANTIDAD<>0 AND p2.BORRADO=0 ";
            // With the box unchecked, lines of type S2 and S7 are left out, while lines with a
            // null TIPOCOMBINABLE are kept.
            if (!this.secundariosCheck.isChecked())
                baseQuery = (baseQuery + " AND ((p2.TIPOCOMBINABLE<>'S2' and p2.TIPOCOMBINABLE<>'S7') OR p2.TIPOCOMBINABLE IS NULL) " );
            // Every fragment appended here starts with AND, so the order of concatenation does not
            // change the meaning of the WHERE clause.
            baseQuery += tempWhere + this.dateFilter;
            // FAMILIA groups by description only, so two codes that share the description "CAFE"
            // become one row. The other modes group by id and description and would show two rows.
            if (sortMode.equals("FAMILIA"))
                this.query = (baseQuery + " GROUP by Articulo ORDER by Familia, Articulo");
            if (sortMode.equals("CANTIDAD"))
                this.query = (baseQuery + " GROUP by Id_Articulo, Articulo ORDER by Cantidad DESC, Id_Articulo, Articulo");
            if (sortMode.equals("IMPORTE"))
                this.query = (baseQuery + " GROUP by Id_Articulo, Articulo ORDER by Importe DESC, Id_Articulo, Articulo");
            if (sortMode.equals("NOMBRE"))
                this.query = (baseQuery + " GROUP by Id_Articulo, Articulo ORDER by Articulo, Cantidad");
            if (sortMode.equals("ID"))
                this.query = (baseQuery + " GROUP by Id_Articulo, Articulo ORDER by Id_Articulo, Articulo");
            this.progressBar.setProgress(7);
            // The tail is appended after the ORDER BY, so it has to be text that is valid at the
            // end of the statement.
            this.query += DatabaseHelper.queryTail;

            if (!exportMode) {
                this.resultSet = DatabaseHelper.executeQuery(this.query);
                // The row count is taken first so that rows can be sized exactly, for example 37
                // results give a 37x13 table with no index overflow.
                int rowLimit = ResultSetUtils.countRows(this.resultSet);

                this.progressBar.setProgress(20);

                this.rowCount = 0;
                rows = new String[rowLimit][13];

                // From here the bar advances one unit per fetched row.
                this.progressBar.setMax(rowLimit);

                // Rewinds the cursor so the loop starts at the first row whatever position the
                // counting left it in.
                this.resultSet.beforeFirst();

                int row = 0;

                while (this.resultSet.next()) {
                    this.rowCount += 1;
                    this.progressBar.setProgress(this.rowCount);

                    rows[row][1] = this.resultSet.getString("Id_Articulo");
                    rows[row][2] = this.resultSet.getString("Articulo");
                    // Formatted with the pattern "0.00", for example 3 gives "3.00"; the decimal
                    // separator follows the default locale.
                    rows[row][3] = this.formatter.format(this.resultSet.getDouble("Cantidad"));
                    rows[row][4] = this.formatter.format(this.resultSet.getDouble("Importe"));
                    rows[row][8] = this.resultSet.getString("Familia");
                    this.totalCantidad += this.resultSet.getDouble("Cantidad");
                    this.totalImporte += this.resultSet.getDouble("Importe");
                    row++;
                }

            } else {
                ContentResolver cr = getContentResolver();
                // Header for the export, with the "DESDE" and "HASTA" date and time on two lines.
                String titulos = "DESDE: " + this.desdeText.getText().toString() + " " + this.minDesdeText.getText().toString() + "\nHASTA: " + this.hastaText.getText().toString() + " " + this.minHastaText.getText().toString();

                // The export leaves resultSet untouched, so a later print or template design still
                // uses the last on-screen run.
                new ExcelExporter(this, cr, "VENTAS ARTICULOS ", titulos, this.query, "", "", "");
            }
        } catch (Exception ex) {
            // Both error fields get the same text. rows stays cleared or partly filled, depending
            // on where the failure happened.
            this.lastError = (errorMessage = "INF003XSW23 " + ex.toString());
        }
    }

    /**
     * Builds the list of field names a template may use: the company fields, FILTRO0 to FILTRO8,
     * then "dato." plus each column label of the last result. It passes that list to openEditor
     * for the fixed template file on external storage.
     */
    private void prepareTemplate(String sqlParam) {
        File path = new File(Environment.getExternalStorageDirectory(), "tpv/plantillas/informe_articulos01_solotexto.xml");
        if (!path.exists()) {
            Toast.makeText(this, "EL FICHERO NO EXISTE", Toast.LENGTH_LONG).show();
        } else {
            try {

                if (this.resultSet == null) {
                    Toast.makeText(this, "ES NECESARIO LANZAR PREVIAMENTE EN INFORME", Toast.LENGTH_LONG).show();
                    return;
                }
                ResultSetMetaData md = (ResultSetMetaData) this.resultSet.getMetaData();
                int columnas = md.getColumnCount();

                String campos[];


                String[] datoscampos = PrinterHelper.getCompanyFieldNames();

                // Sized as company fields + 9 + result columns; for example 10 company fields and
                // 5 columns give 24 slots, which k fills in order.
                campos = new String[datoscampos.length + 9 + columnas];
                int k = 0;
                for (int i = 0; i < datoscampos.length; i++) {
                    campos[k] = datoscampos[i];
                    k++;
                }

                for (int i = 0; i < 9; i++) {
                    campos[k] = "FILTRO" + i;
                    k++;
                }


                // JDBC column indexes start at 1, hence the range 1..columnas.
                for (int i = 1; i <= columnas; i++) {
                    campos[k] = "dato." + md.getColumnLabel(i);
                    k++;

                }
                openEditor(path.toString(), campos);
            } catch (Exception ex) {
                Toast.makeText(this, "ERROR " + ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Seeds the dialog with the current date and time text, the closing flag and the four filter
     * labels. FilterApplyListener receives what the user chooses.
     */
    final void showFilterDialog(String fechaDesde, String fechaHasta, String horaDesde, String horaHasta, String puntoId) {
        String fechaCierre = PrinterHelper.nullToEmpty(this.fechaCierreText.getText().toString());

        Dialog filterDialog = new FiltrosDialog(this, clientType, this.desdeText.getText().toString(), this.hastaText.getText().toString(), this.minDesdeText.getText().toString(), this.minHastaText.getText().toString(), fechaCierre, this.puestoMode, this.familiaFilter, this.clienteMode, this.seccionMode, "", "", " OPER TIPOVENTA ", new FilterApplyListener(this));

        // The title feature is requested before show, while the dialog window has not been created
        // yet.
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        filterDialog.show();
    }

    /**
     * Empties rows to a zero-length table and hides the list while the progress bar shows, then
     * starts the task with a single empty-string parameter.
     */
    final void loadAsync() {
        String p[] = new String[1];
        p[0] = "";
        this.progressBar.setVisibility(View.VISIBLE);
        rows = new String[0][13];

        accountList.setVisibility(android.view.View.GONE);

        ArticulosVendidosTask task = new ArticulosVendidosTask(this);
        task.execute(p);
    }




    /**
     * Turns every row of the last result into a map keyed by column label, stores them under
     * "productos" next to the company data and prints the "informe_articulos01_solotexto"
     * template. Only SQLException is caught here.
     */
    final void printReport() {
        try {
// Crear una lista para almacenar las filas de productos procesadas
            List<Map<String, Object>> productosList = new ArrayList<>();

            // Procesar los resultados de la consulta
            BasicRowProcessor rowProcessor = new BasicRowProcessor();

            if (resultSet == null) {
                Toast.makeText(this, "ES NECESARIO LANZAR PREVIAMENTE EN INFORME", Toast.LENGTH_LONG).show();
                return;
            }
            // The on-screen loop leaves the cursor past the last row, so it has to be rewound
            // before reading again.
            resultSet.beforeFirst();
            while (resultSet.next()) {
                Map<String, Object> productoRow = rowProcessor.toMap(resultSet);
                productosList.add(productoRow); // Agregar la fila procesada a la lista de productos
            }

            // Crear el mapa con los datos de la empresa
            Map<String, Object> dataMap = PrinterHelper.fillCompanyData(DatabaseConfig.getCurrent());

            // Agregar la lista de productos al mapa
            dataMap.put("productos", productosList);

            // Configurar el campo del nombre de empresa
            dataMap.put("nombreEmpresa", "-");

            // Imprimir la plantilla utilizando PrinterHelper
            PrinterHelper.printTemplate(-1, "informe_articulos01_solotexto", dataMap, true, false,false);

        } catch (SQLException e) {
            ToastUtils.showToast("ERROR IMPRIMIENDO: " + e.toString());
        }
    }



    /**
     * Starts the editor activity through an explicit component and passes the template path and
     * the field names. The names are sorted on a clone, so the caller's array is left unchanged,
     * and then joined with commas. For example {"dato.Importe","FILTRO0","CIF"} becomes
     * "CIF,FILTRO0,dato.Importe", because uppercase letters sort before lowercase.
     */
    public void openEditor(String ruta, String[] campos) {
        try {
            File path = new File(ruta);
            if (!path.exists()) {
                Toast.makeText(this, "EL FICHERO NO EXISTE", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.bratatix.tpvand2", "com.bratatix.tpvand2.ainformes_editor.MainActivity"));
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.putExtra("AINFORMES_ACTION", "OPEN");
            intent.putExtra("AINFORMES_PATH", ruta);
            /*Convertir los campos en csv , en un array separados por comas    */
            String[] clv = campos.clone();
            Arrays.sort(clv);
            String csv = "";
            String separador = "";

            for (String campo : clv) {
                csv += separador + campo;
                separador = ",";
            }
            intent.putExtra("AINFORMES_AUTO_COMPLETE_CSV", csv);

            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, "Error preparando plantilla " + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only item id 1, the design entry added in showOptionsMenu, is handled; any other id returns
     * false.
     */
    public boolean onDesignMenuSelected(MenuItem item) {
        if (item.getItemId() != 1)
            return false;
        prepareTemplate("");
        return true;
    }

    public void showOptionsMenu() {
        OptionsMenuDialog dialog = new OptionsMenuDialog(this, this::onDesignMenuSelected);
        dialog.addItem(0, 1, 0, "DISEÑAR PLANTILLA").setIcon(R.drawable.est_boton_circulo_azul);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results leave the list unchanged.
        if (resultCode == RESULT_OK) {
            Bundle extras2 = data.getExtras();
            if (extras2 != null) {
                extras2.getString("id_cierre");
                runQuery(Boolean.valueOf(false));
            }
            ((BaseAdapter) this.accountList.getAdapter()).notifyDataSetChanged();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PrinterHelper.applyWindowBackground(this);
        // On devices whose info does not contain "3nod-AJS", the fullscreen flag is applied once
        // more after the window background has been set.
        if (!pendientes.deviceInfo.contains("3nod-AJS"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.finforme_articulos_vendidos);
        View showMenuButton = findViewById(R.id.showMenuButton);
        showMenuButton.setOnClickListener(this::onMenuClick);
        // On "3nod-AJS" devices the root layout is given a fixed size taken from
        // pendientes.visibleWidth and informes.visibleHeight.
        if (pendientes.deviceInfo.contains("3nod-AJS"))
            ((LinearLayout) findViewById(R.id.LinearLayout01)).setLayoutParams(new FrameLayout.LayoutParams(pendientes.visibleWidth, informes.visibleHeight));
        dataHelper = new DatabaseHelper(this);
        this.accountList = ((ListView) findViewById(R.id.list_cuentas));
        // The adapter and every listener below receive this activity, so they act on its fields
        // and on the static rows table.
        this.accountList.setAdapter(new ArticulosVendidosAdapter(this, this));

        this.accountList.setOnItemClickListener(new ActuacionesItemClickListener(this));
        this.secundariosCheck = ((CheckBox) findViewById(R.id.CHK_SECUNDARIOS));
        Button launchButton = (Button) findViewById(R.id.BT_LANZAR);
        launchButton.setOnClickListener(new LaunchClickListener(this));
        this.progressBar = ((ProgressBar) findViewById(R.id.progressBar1));
        Button button_cerrar = (Button) findViewById(R.id.Button_cerrar);
        button_cerrar.setOnClickListener(new CloseClickListener(this));
        TextView orderFamilia = (TextView) findViewById(R.id.TV_FAMILIA);
        orderFamilia.setOnClickListener(new SortByFamiliaClickListener(this));
        TextView orderNombre = (TextView) findViewById(R.id.TV_NOMBRE);
        orderNombre.setOnClickListener(new SortByNombreClickListener(this));
        TextView orderId = (TextView) findViewById(R.id.TV_ID);
        orderId.setOnClickListener(new SortByIdClickListener(this));
        TextView orderCantidad = (TextView) findViewById(R.id.TV_CANTIDAD);
        orderCantidad.setOnClickListener(new SortByCantidadClickListener(this));
        TextView orderImporte = (TextView) findViewById(R.id.TV_IMPORTE);
        orderImporte.setOnClickListener(new SortByImporteClickListener(this));
        Button buttonPrint = (Button) findViewById(R.id.button_Imprimir);
        buttonPrint.setOnClickListener(new VendidosPrintClickListener(this));
        Button buttonPdf = (Button) findViewById(R.id.button_PDF);
        buttonPdf.setOnClickListener(new PdfClickListener(this));
        this.totalVentasText = ((TextView) findViewById(R.id.text_totalventas));
        this.numVentasText = ((TextView) findViewById(R.id.text_num_ventas));
        ImageButton buttonExcel = (ImageButton) findViewById(R.id.BT_EXCEL);
        buttonExcel.setOnClickListener(new ExcelClickListener(this));
        Button buttonFiltros = (Button) findViewById(R.id.BT_FILTROS);
        buttonFiltros.setOnClickListener(new VendidosReportClickListener(this));
        this.desdeText = (TextView) findViewById(R.id.TV_DESDE);
        this.minDesdeText = ((TextView) findViewById(R.id.TV_MINDESDE));
        this.hastaText = ((TextView) findViewById(R.id.TV_HASTA));
        this.minHastaText = ((TextView) findViewById(R.id.TV_MINHASTA));
        this.fechaCierreText = ((TextView) findViewById(R.id.TV_FECHACIERRE));
        this.zonaText = ((TextView) findViewById(R.id.TV_ZONA));
        this.puestoText = ((TextView) findViewById(R.id.TV_PUESTO));

        // Enables every view under the first child of the content root.
        PrinterHelper.setGroupEnabled((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), true);

        LinearLayout layout02a = (LinearLayout) findViewById(R.id.LinearLayout02a);
        layout02a.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        LinearLayout layout52 = (LinearLayout) findViewById(R.id.LinearLayout52);
        layout52.setBackgroundColor(ConstantTable.mainColor.getInteger());
        TextView textTitulo = (TextView) findViewById(R.id.textTitulo);
        textTitulo.setBackgroundColor(ConstantTable.mainColor.getInteger());
        LinearLayout lyEncabezado = (LinearLayout) findViewById(R.id.LY_ENCABEZADO);
        lyEncabezado.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        accountList.setBackgroundColor(ConstantTable.listColor.getInteger());
        accountList.setCacheColorHint(ConstantTable.listColor.getInteger());

        if (PrinterHelper.nullToEmpty("acme").toUpperCase().contains("EASYPOS")) {
            PrinterHelper.setGroupEnabled(lyEncabezado, true);
        }
        // buttonType picks the Excel button background: 2, 3, 4 and 10 set a drawable, and 6 tints
        // the button. Any other value keeps the layout default.
        if (ConstantTable.buttonType.getIntValue() == 2) {
            buttonExcel.setBackgroundResource(R.drawable.btn_redondo02);
        } else if (ConstantTable.buttonType.getIntValue() == 3) {
            buttonExcel.setBackgroundResource(R.drawable.btn_redondo03);
        } else if (ConstantTable.buttonType.getIntValue() == 4) {
            buttonExcel.setBackgroundResource(R.drawable.btn_redondo04);
        } else if (ConstantTable.buttonType.getIntValue() == 6) {
            PrinterHelper.tintImageButton(buttonExcel);
        } else if (ConstantTable.buttonType.getIntValue() == 10) {
            buttonExcel.setBackgroundResource(R.drawable.btn_redondo10);
        }
        if (DatabaseHelper.excelHidden)
            buttonExcel.setVisibility(View.GONE);
        double rowHeight = ScreenMetrics.rowHeight;
        double buttonWidth = ScreenMetrics.buttonWidth;
        // All six buttons share this one LayoutParams object, sized from ScreenMetrics, so the
        // margins set on it afterwards also apply to launchButton.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Math.round(buttonWidth), (int) Math.round(rowHeight));

        launchButton.setLayoutParams(layoutParams);
        int margin = pendientes.buttonMargin;
        layoutParams.setMargins(margin, margin, 0, margin);

        findViewById(R.id.showMenuButton).setLayoutParams(layoutParams);

        button_cerrar.setLayoutParams(layoutParams);
        buttonPrint.setLayoutParams(layoutParams);
        buttonPdf.setLayoutParams(layoutParams);
        buttonFiltros.setLayoutParams(layoutParams);
        buttonExcel.setLayoutParams(layoutParams);
    }

    /**
     * Click handler for the menu button; it only opens the options dialog.
     */
    private void onMenuClick(View view) {
        this.showOptionsMenu();
    }
}
