/*
 * Shows a modal report-filter form and hands the chosen values back through a
 * FiltrosDialogCallback. The constructor stores the incoming selections and replaces blank ones
 * with the "all" labels. onCreate sets the date and time pickers from dd/MM/yyyy and HH:mm strings
 * and hides the sections named in camposOcultos. It then fills each spinner: a load method queries
 * a table into a key/name array and finds the preselected row, and a names getter feeds that array
 * to the adapter. enviarFiltros reads the pickers, the checkbox and the spinner positions, maps
 * the positions back to keys and names in those arrays, calls the callback and dismisses. The
 * arrays and index fields are the state linking loading, display and submission, so each load
 * method must run before its spinner is shown or read.
 */
package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

import app.model.ConstantTable;

/**
 * Modal filter picker for reports. It fills date, time, checkbox and spinner controls from the
 * incoming values, then returns the chosen keys and names through FiltrosDialogCallback when OK
 * is pressed.
 */
class FiltrosDialog extends Dialog {

    private LinearLayout layoutFamilia;
    private LinearLayout layoutCliente;
    private LinearLayout layoutOperario;
    private LinearLayout layoutTipoVenta;
    /**
     * Set in onCreate and read by enviarFiltros, so they stay null until onCreate has run and
     * enviarFiltros cannot work before that.
     */
    DatePicker fechaDesdePicker;
    DatePicker fechaHastaPicker;
    TimePicker horaDesdePicker;
    TimePicker horaHastaPicker;
    private CheckBox checkFechaCierre;
    private Spinner spinnerZona;
    private Spinner spinnerPuesto;
    private Spinner spinnerFamilia;
    private Spinner spinnerCliente;
    private Spinner spinnerOperario;
    private Spinner spinnerTipoVenta;
    private Button botonOk;
    private Button botonSalir;
    /**
     * Context handed to every spinner adapter built in onCreate.
     */
    private Context contexto;
    /**
     * Passed back unchanged as the first callback argument.
     */
    private String claveFiltro;
    private FiltrosDialogCallback callback;
    /**
     * These four strings only seed the pickers in onCreate: dates as dd/MM/yyyy, times as HH:mm.
     * enviarFiltros rebuilds its output from the pickers, not from these fields.
     */
    private String fechaDesde;
    private String fechaHasta;
    private String horaDesde;
    private String horaHasta;
    /**
     * Only "S" checks the box in onCreate; any other value, null included, leaves it unchecked.
     */
    private String cierreMarcado;
    /**
     * These selection names are compared for exact equality with the name column of the matching
     * options array, so they must hold a display name, not a key.
     */
    private String zonaSeleccionada;
    private String familiaSeleccionada;
    private String clienteSeleccionado;
    private String operarioSeleccionado;
    private String tipoVentaSeleccionado;
    /**
     * Row each spinner starts on. A field stays 0, the "all" row, when no name matches its
     * selection.
     */
    private int zonaIndex = 0;
    private int puestoIndex = 0;
    private int familiaIndex = 0;
    private int clienteIndex = 0;
    private int operarioIndex = 0;
    private int tipoVentaIndex = 0;
    /**
     * Each options array holds the key in column 0 and the display name in column 1. Each starts
     * as one row of nulls until its load method replaces it, and the names getters skip rows whose
     * name is null.
     */
    private String[][] puestoOpciones = new String[1][2];
    private String[][] familiaOpciones = new String[1][2];
    private String[][] clienteOpciones = new String[1][2];
    private String[][] operarioOpciones = new String[1][2];
    private String[][] tipoVentaOpciones = new String[1][2];
    private String[][] zonaOpciones = new String[1][2];
    /**
     * Tested with substring contains, so a section is hidden whenever its key appears anywhere in
     * this text.
     */
    private String camposOcultos;
    private String puestoSeleccionado;

    /**
     * Stores every argument as given. Only the six selection names are changed, and only when
     * blank.
     */
    public FiltrosDialog(Context contexto, String clave, String fechaDesde, String fechaHasta, String horaDesde,
                         String horaHasta, String cierreMarcado, String puestoSeleccionado, String familiaSeleccionada, String clienteSeleccionado, String zonaSeleccionada,
                         String operarioSeleccionado, String tipoVentaSeleccionado, String camposOcultos, FiltrosDialogCallback callback) {
        super(contexto);

        this.contexto = contexto;
        this.claveFiltro = clave;
        this.callback = callback;
        this.fechaDesde = fechaDesde;
        this.fechaHasta = fechaHasta;
        this.horaDesde = horaDesde;
        this.horaHasta = horaHasta;
        this.cierreMarcado = cierreMarcado;
        this.zonaSeleccionada = zonaSeleccionada;
        this.camposOcultos = camposOcultos;
        this.puestoSeleccionado = puestoSeleccionado;
        this.familiaSeleccionada = familiaSeleccionada;
        this.clienteSeleccionado = clienteSeleccionado;
        this.operarioSeleccionado = operarioSeleccionado;
        this.tipoVentaSeleccionado = tipoVentaSeleccionado;

        if (AppUtils.nullToEmpty(zonaSeleccionada).equals("")) {
            this.zonaSeleccionada = "--TODOS--";
        }

        if (AppUtils.nullToEmpty(puestoSeleccionado).equals("")) {
            this.puestoSeleccionado = "--TODOS--";
        }

        if (AppUtils.nullToEmpty(familiaSeleccionada).equals("")) {
            this.familiaSeleccionada = "--TODAS--";
        }

        if (AppUtils.nullToEmpty(clienteSeleccionado).equals("")) {
            this.clienteSeleccionado = "--TODOS--";
        }

        if (AppUtils.nullToEmpty(operarioSeleccionado).equals("")) {
            this.operarioSeleccionado = "--TODOS--";
        }

        if (AppUtils.nullToEmpty(tipoVentaSeleccionado).equals("")) {
            this.tipoVentaSeleccionado = "--TODAS--";
        }
    }

    /**
     * Runs the query twice: the first pass counts rows to size the array, the second fills it.
     * Each row adds 2 to the count, so 4 clients give filas 8 and a 9-row array. Rows 0 to 4 are
     * filled, and rows 5 to 8 stay null, which getClienteNames drops.
     */
    private void loadClientes() {
        try {
            int row = 0;

            // When ConstantTable.OPER_SON_CLTES is true the OR clause is appended, so employees
            // are listed as clients too.
            String cmd = "SELECT * from cl011997 WHERE TIPO='CLIENTE' " + (ConstantTable.OPER_SON_CLTES.getBoolean() ? " or TIPO='EMPLEADO' " : "") + " ORDER BY NOMBRE";
            ResultSet tabla = informes.dataAccess.query(cmd);

            Integer filas = 0;
            while (tabla.next()) {
                filas = filas + 2;
            }

            if (filas > 0)
                clienteOpciones = new String[filas + 1][4];


            // The counting loop has consumed the result set, so it is closed and the same query is
            // run again for the filling pass.
            tabla.close();

            tabla = informes.dataAccess.query(cmd);

            clienteOpciones[0][0] = "0";
            clienteOpciones[0][1] = "--TODOS--";

            if (AppUtils.nullToEmpty(clienteOpciones[0][1]).equals(this.clienteSeleccionado))
                clienteIndex = row;

            row = 1;
            while (tabla.next()) {
                clienteOpciones[row][0] = tabla.getString("ID");
                clienteOpciones[row][1] = AppUtils.nullToEmpty(tabla.getString("NOMBRE"));

                // Each match overwrites clienteIndex, so if two clients share a name the later row
                // in NOMBRE order is preselected.
                if (AppUtils.nullToEmpty(clienteOpciones[row][1]).equals(this.clienteSeleccionado))
                    clienteIndex = row;

                row++;
            }

            tabla.close();
        } catch (Exception ex) {

        }
    }

    /**
     * Same two-pass fill as loadClientes, over fa011997. Row 0 is "--TODAS--" with key "0", and 3
     * families give a 7-row array with rows 0 to 3 filled.
     */
    private void loadFamilias() {
        try {
            int row = 0;

            String cmd = "SELECT * from fa011997 ORDER BY NOMBRE";
            ResultSet tabla = informes.dataAccess.query(cmd);

            Integer filas = 0;
            while (tabla.next()) {
                filas = filas + 2;
            }

            if (filas > 0)
                familiaOpciones = new String[filas + 1][4];


            tabla.close();

            tabla = informes.dataAccess.query(cmd);

            familiaOpciones[0][0] = "0";
            familiaOpciones[0][1] = "--TODAS--";

            if (AppUtils.nullToEmpty(familiaOpciones[0][1]).equals(this.familiaSeleccionada))
                familiaIndex = row;

            row = 1;
            while (tabla.next()) {
                familiaOpciones[row][0] = tabla.getString("ID");
                familiaOpciones[row][1] = AppUtils.nullToEmpty(tabla.getString("NOMBRE"));

                if (AppUtils.nullToEmpty(familiaOpciones[row][1]).equals(this.familiaSeleccionada))
                    familiaIndex = row;

                row++;
            }

            tabla.close();
        } catch (Exception ex) {

        }
    }

    /**
     * Same two-pass fill as loadClientes, but limited to TIPO='EMPLEADO' with no flag, so this
     * list never includes clients.
     */
    private void loadOperarios() {
        try {
            int row = 0;

            String cmd = "SELECT * from cl011997 WHERE TIPO='EMPLEADO' ORDER BY NOMBRE";
            ResultSet tabla = informes.dataAccess.query(cmd);

            Integer filas = 0;
            while (tabla.next()) {
                filas = filas + 2;
            }

            if (filas > 0)
                operarioOpciones = new String[filas + 1][4];


            tabla.close();

            tabla = informes.dataAccess.query(cmd);

            operarioOpciones[0][0] = "0";
            operarioOpciones[0][1] = "--TODOS--";

            if (AppUtils.nullToEmpty(operarioOpciones[0][1]).equals(this.operarioSeleccionado))
                operarioIndex = row;

            row = 1;
            while (tabla.next()) {
                operarioOpciones[row][0] = tabla.getString("ID");
                operarioOpciones[row][1] = AppUtils.nullToEmpty(tabla.getString("NOMBRE"));

                if (AppUtils.nullToEmpty(operarioOpciones[row][1]).equals(this.operarioSeleccionado))
                    operarioIndex = row;

                row++;
            }

            tabla.close();
        } catch (Exception ex) {

        }

    }

    private void loadPuestos() {
        ResultSet tabla = null;
        try {
            int row = 0;

            String cmd = "SELECT * from puestos ORDER BY ID";
            tabla = informes.dataAccess.query(cmd);

            Integer filas = 0;
            while (tabla.next()) {
                filas = filas + 2;
            }

            puestoOpciones = new String[filas + 2][4];


            tabla.close();

            tabla = informes.dataAccess.query(cmd);

            puestoOpciones[0][0] = "0";
            puestoOpciones[0][1] = "--TODOS--";

            if (AppUtils.nullToEmpty(puestoOpciones[0][1]).equals(this.puestoSeleccionado))
                puestoIndex = row;

            row = 1;
            puestoOpciones[1][0] = "0";
            puestoOpciones[1][1] = "--EN CIERRE--";

            if (AppUtils.nullToEmpty(puestoOpciones[1][1]).equals(this.puestoSeleccionado))
                puestoIndex = row;

            row = 2;
            while (tabla.next()) {
                puestoOpciones[row][0] = tabla.getString("ID");
                puestoOpciones[row][1] = AppUtils.nullToEmpty(tabla.getString("NOMBRE"));

                if (AppUtils.nullToEmpty(puestoOpciones[row][1]).equals(this.puestoSeleccionado))
                    puestoIndex = row;

                row++;
            }

            tabla.close();
        } catch (Exception ex) {
            // On failure the result set, if one was obtained, is closed before returning. Rows
            // filled so far and the index stay as they are.
            try {
                if (tabla != null)
                    tabla.close();
            } catch (Exception e) {
            }
        }

    }


    /**
     * Three fixed rows come first, with keys "-1", "0" and "1", followed by the descuentos rows
     * whose TIPO is not 0. The array has only two columns. For example, 2 discount rows give filas
     * 4 and a 7-row array, with rows 0 to 4 filled and rows 5 and 6 null.
     */
    private void loadTipoVentas() {
        try {
            int row = 0;

            String cmd = "SELECT * from descuentos WHERE TIPO<>0 ORDER BY NOMBRE";
            ResultSet tabla = informes.dataAccess.query(cmd);

            Integer filas = 0;

            // The null check guards only the counting pass. With a null result filas stays 0 and
            // the array still holds the three fixed rows.
            if (tabla != null) {
                while (tabla.next()) {
                    filas = filas + 2;
                }

                tabla.close();
            }

            tabla = informes.dataAccess.query(cmd);

            tipoVentaOpciones = new String[filas + 3][2];

            tipoVentaOpciones[0][0] = "-1";
            tipoVentaOpciones[0][1] = "--TODAS--";

            if (tipoVentaOpciones[0][1].equals(this.tipoVentaSeleccionado))
                tipoVentaIndex = row;

            row = 1;
            tipoVentaOpciones[1][0] = "0";
            tipoVentaOpciones[1][1] = "VENTA NORMAL";

            if (tipoVentaOpciones[1][1].equals(this.tipoVentaSeleccionado))
                tipoVentaIndex = row;

            row = 2;
            tipoVentaOpciones[2][0] = "1";
            tipoVentaOpciones[2][1] = "EMISION VALE DEVOLUCION";

            if (tipoVentaOpciones[2][1].equals(this.tipoVentaSeleccionado))
                tipoVentaIndex = row;

            row = 3;
            while (tabla.next()) {
                tipoVentaOpciones[row][0] = tabla.getString("ID");
                tipoVentaOpciones[row][1] = AppUtils.nullToEmpty(tabla.getString("NOMBRE"));

                if (AppUtils.nullToEmpty(tipoVentaOpciones[row][1]).equals(this.tipoVentaSeleccionado))
                    tipoVentaIndex = row;

                row++;
            }

            tabla.close();
        } catch (Exception ex) {

        }

    }


    /**
     * This loader counts 1 per row, so the array is sized exactly: 3 zones give 4 rows, all
     * filled. It reads lowercase id and nombre columns.
     */
    private void loadZonas() {
        try {
            int row = 0;

            String cmd = "SELECT * from zonas ORDER BY NOMBRE";
            ResultSet tabla = informes.dataAccess.query(cmd);

            Integer filas = 0;
            while (tabla.next()) {
                filas = filas + 1;
            }

            if (filas > 0)
                zonaOpciones = new String[filas + 1][4];


            tabla.close();

            tabla = informes.dataAccess.query(cmd);

            zonaOpciones[0][0] = "0";
            zonaOpciones[0][1] = "--TODOS--";

            if (AppUtils.nullToEmpty(zonaOpciones[0][1]).equals(this.zonaSeleccionada))
                zonaIndex = row;

            row = 1;
            while (tabla.next()) {
                zonaOpciones[row][0] = tabla.getString("id");
                zonaOpciones[row][1] = AppUtils.nullToEmpty(tabla.getString("nombre"));

                if (AppUtils.nullToEmpty(zonaOpciones[row][1]).equals(this.zonaSeleccionada))
                    zonaIndex = row;

                row++;
            }

            tabla.close();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the names in row order and skips null names. Every filled row has a non-null name
     * through nullToEmpty, and only trailing rows are null, so list position i is array row i.
     * enviarFiltros relies on that match.
     */
    private ArrayList<String> getClienteNames() {
        ArrayList<String> list = new ArrayList<String>();

        try {
            if (clienteOpciones != null)
                for (int i = 0; i < clienteOpciones.length; ++i) {
                    if (clienteOpciones[i][1] != null)
                        list.add(clienteOpciones[i][1]);
                }
        } catch (Exception ex) {

        }

        return list;
    }

    /**
     * Same as getClienteNames over familiaOpciones; list positions match array rows.
     */
    private ArrayList<String> getFamiliaNames() {
        ArrayList<String> list = new ArrayList<String>();

        try {
            if (familiaOpciones != null)
                for (int i = 0; i < familiaOpciones.length; ++i) {
                    if (familiaOpciones[i][1] != null)
                        list.add(familiaOpciones[i][1]);
                }
        } catch (Exception ex) {

        }

        return list;
    }

    /**
     * Same as getClienteNames over operarioOpciones.
     */
    private ArrayList<String> getOperarioNames() {
        ArrayList<String> list = new ArrayList<String>();

        try {
            if (operarioOpciones != null)
                for (int i = 0; i < operarioOpciones.length; ++i) {
                    if (operarioOpciones[i][1] != null)
                        list.add(operarioOpciones[i][1]);
                }
        } catch (Exception ex) {

        }

        return list;
    }


    /**
     * Same as getClienteNames over puestoOpciones, so the two fixed rows come first in the list.
     */
    private ArrayList<String> getPuestoNames() {
        ArrayList<String> list = new ArrayList<String>();

        try {
            if (puestoOpciones != null)
                for (int i = 0; i < puestoOpciones.length; ++i) {
                    if (puestoOpciones[i][1] != null)
                        list.add(puestoOpciones[i][1]);
                }
        } catch (Exception ex) {

        }

        return list;
    }


    /**
     * Same as getClienteNames over tipoVentaOpciones, with its three fixed rows first.
     */
    private ArrayList<String> getTipoVentaNames() {
        ArrayList<String> list = new ArrayList<String>();

        try {
            if (tipoVentaOpciones != null)
                for (int i = 0; i < tipoVentaOpciones.length; ++i) {
                    if (tipoVentaOpciones[i][1] != null)
                        list.add(tipoVentaOpciones[i][1]);
                }
        } catch (Exception ex) {

        }

        return list;
    }


    /**
     * Same as getClienteNames over zonaOpciones.
     */
    private ArrayList<String> getZonaNames() {
        ArrayList<String> list = new ArrayList<String>();

        try {
            if (zonaOpciones != null)
                for (int i = 0; i < zonaOpciones.length; ++i) {
                    if (zonaOpciones[i][1] != null)
                        list.add(zonaOpciones[i][1]);
                }
        } catch (Exception ex) {

        }

        return list;
    }

    /**
     * Builds every filter value from the current widget state, not from the constructor fields. It
     * also indexes the options arrays, so onCreate and the load methods must have run first.
     */
    final void enviarFiltros() {
        Integer dia = fechaDesdePicker.getDayOfMonth();
        // DatePicker months run from 0 to 11, so 1 is added before the month is formatted.
        Integer mes = fechaDesdePicker.getMonth() + 1;
        int ano = fechaDesdePicker.getYear();

        String dd = dia.toString();
        String mm = mes.toString();
        String yyyy = ano + "";
        String dds = String.format("%02d", dia);
        String mms = String.format("%02d", mes);

        dia = fechaHastaPicker.getDayOfMonth();
        mes = fechaHastaPicker.getMonth() + 1;
        ano = fechaHastaPicker.getYear();

        dd = dia.toString();
        mm = mes.toString();
        String yyyy2 = ano + "";
        String dds2 = String.format("%02d", dia);
        String mms2 = String.format("%02d", mes);

        String pattern = informes.datePattern;

        // This local variable shadows the field. It is "S" when the box is checked and "N"
        // otherwise.
        String cierreMarcado = "N";

        if (checkFechaCierre.isChecked()) {
            cierreMarcado = "S";
        }

        // Hours and minutes are zero-padded to two digits, so hour 7 and minute 5 become "07:05".
        String horaDesde = String.format("%02d", this.horaDesdePicker.getCurrentHour());
        String minutoDesde = String.format("%02d", this.horaDesdePicker.getCurrentMinute());
        String horaHasta = String.format("%02d", this.horaHastaPicker.getCurrentHour());
        String minutoHasta = String.format("%02d", this.horaHastaPicker.getCurrentMinute());

        // The spinner's selected item id is used directly as a row index. This works because each
        // names list lines up row for row with its array.
        int index = (int) spinnerPuesto.getSelectedItemId();
        String clavePuesto = puestoOpciones[index][0];
        String nombrePuesto = puestoOpciones[index][1];

        index = (int) spinnerZona.getSelectedItemId();
        String claveZona = zonaOpciones[index][0];
        String nombreZona = zonaOpciones[index][1];

        index = (int) spinnerFamilia.getSelectedItemId();
        String claveFamilia = familiaOpciones[index][0];
        String nombreFamilia = familiaOpciones[index][1];

        index = (int) spinnerCliente.getSelectedItemId();
        String claveCliente = clienteOpciones[index][0];
        String nombreCliente = clienteOpciones[index][1];

        index = (int) spinnerOperario.getSelectedItemId();
        String claveOperario = operarioOpciones[index][0];
        String nombreOperario = operarioOpciones[index][1];

        index = (int) spinnerTipoVenta.getSelectedItemId();
        String claveTipoVenta = tipoVentaOpciones[index][0];
        String nombreTipoVenta = tipoVentaOpciones[index][1];

        // The argument order is: key, start date as dd/MM/yyyy then yyyy-MM-dd, end date in the
        // same two forms, start and end time as HH:mm, the "S"/"N" flag, puesto key and name,
        // familia key and name, zona key and name, cliente, operario and
        // tipo de venta. For day 5 and getMonth() 2 the pieces are "05" and "03".
        callback.onFiltrosSeleccionados(claveFiltro, dds + "/" + mms + "/" + yyyy, yyyy + "-" + mms + "-" + dds, dds2 + "/"
                + mms2 + "/" + yyyy2, yyyy2 + "-" + mms2 + "-" + dds2, horaDesde + ":" + minutoDesde, horaHasta + ":" + minutoHasta, cierreMarcado, clavePuesto,
                nombrePuesto, claveFamilia, nombreFamilia, claveZona, nombreZona, claveCliente, nombreCliente, claveOperario, nombreOperario, claveTipoVenta, nombreTipoVenta);

        // The dialog closes only after the callback has returned.
        dismiss();
    }

    /**
     * Order matters here: views are looked up, the pickers are seeded, sections are hidden, each
     * spinner is loaded and preselected, and then styling is applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_filtros);

        fechaDesdePicker = (DatePicker) findViewById(R.id.datePicker1);
        fechaHastaPicker = (DatePicker) findViewById(R.id.datePicker2);
        horaDesdePicker = (TimePicker) findViewById(R.id.timePicker1);
        horaHastaPicker = (TimePicker) findViewById(R.id.timePicker2);
        layoutFamilia = (LinearLayout) findViewById(R.id.LY_FAMILIA);
        layoutCliente = (LinearLayout) findViewById(R.id.LY_CLIENTE);
        layoutOperario = (LinearLayout) findViewById(R.id.LY_OPERARIO);
        layoutTipoVenta = (LinearLayout) findViewById(R.id.LY_TIPOVENTA);

        horaDesdePicker.setIs24HourView(true);
        horaHastaPicker.setIs24HourView(true);

        spinnerPuesto = (Spinner) findViewById(R.id.SP_PUESTO);
        spinnerFamilia = (Spinner) findViewById(R.id.SP_FAMILIA);
        spinnerCliente = (Spinner) findViewById(R.id.SP_CLIENTE);
        spinnerOperario = (Spinner) findViewById(R.id.SP_OPERARIO);
        spinnerZona = (Spinner) findViewById(R.id.SP_ZONA);
        spinnerTipoVenta = (Spinner) findViewById(R.id.SP_TIPOVENTA);
        botonOk = (Button) findViewById(R.id.ButtonOK);
        botonSalir = (Button) findViewById(R.id.ButtonSALIR);
        checkFechaCierre = (CheckBox) findViewById(R.id.CHK_FECHACIERRE);

        // The split happens outside the try block, but the parsing happens inside it, so a
        // malformed or short date string falls back to a default instead of failing.
        String fd[] = fechaDesde.split("/");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Both pickers are first set to today. init also attaches the date listeners, so they are
        // already in place when the stored dates are applied below.
        fechaHastaPicker.updateDate(year,month,day);

        fechaDesdePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), new FechaDesdeListener(this));

        fechaHastaPicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), new FechaHastaListener(this));

        // Dates arrive as dd/MM/yyyy; on parse failure default to the last 30 days
        try {
            // The parts are day, month and year. The month minus one gives the 0-based picker
            // month, so month text "03" becomes 2.
            fechaDesdePicker.updateDate(Integer.parseInt(fd[2]), Integer.parseInt(fd[1]) - 1, Integer.parseInt(fd[0]));
        } catch (Exception ex) {
            // Calendar.add moves back across month and year boundaries as needed, so the 30 days
            // are counted correctly near the start of a month.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH,-30);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            fechaDesdePicker.updateDate(year,month,day);
        }

        String fh[] = fechaHasta.split("/");

        try {
            fechaHastaPicker.updateDate(Integer.parseInt(fh[2]), Integer.parseInt(fh[1]) - 1, Integer.parseInt(fh[0]));
        } catch (Exception ex) {
            // A bad end date falls back to today.
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            fechaHastaPicker.updateDate(year,month,day);
        }

        String hd[] = horaDesde.split(":");

        try {
            horaDesdePicker.setCurrentHour(Integer.parseInt(hd[0]));
            horaDesdePicker.setCurrentMinute(Integer.parseInt(hd[1]));
        } catch (Exception ex) {
            // A bad start time becomes 00:00, and a bad end time becomes 23:59 below, so a default
            // range covers the whole day.
            horaDesdePicker.setCurrentHour(0);
            horaDesdePicker.setCurrentMinute(0);
        }

        String hh[] = horaHasta.split(":");

        try {
            horaHastaPicker.setCurrentHour(Integer.parseInt(hh[0]));
            horaHastaPicker.setCurrentMinute(Integer.parseInt(hh[1]));
        } catch (Exception ex) {
            horaHastaPicker.setCurrentHour(23);
            horaHastaPicker.setCurrentMinute(59);
        }

        if (AppUtils.nullToEmpty(cierreMarcado).equals("S")) {
            checkFechaCierre.setChecked(true);
        } else {
            checkFechaCierre.setChecked(false);
        }

        botonOk.setOnClickListener(new OkClickListener(this));
        botonSalir.setOnClickListener(new FiltrosSalirClickListener(this));

        // Each key found in camposOcultos hides the matching filter section
        if (camposOcultos.contains("TIPOVENTA")) {
            layoutTipoVenta.setVisibility(View.GONE);
        } else {
            layoutTipoVenta.setVisibility(View.VISIBLE);
        }

        // Each of these blocks also sets VISIBLE when its key is absent, so the visibility of
        // these sections always follows camposOcultos.
        if (camposOcultos.contains("OPER")) {
            layoutOperario.setVisibility(View.GONE);
        } else {
            layoutOperario.setVisibility(View.VISIBLE);
        }

        if (camposOcultos.contains("CLTE")) {
            layoutCliente.setVisibility(View.GONE);
        } else {
            layoutCliente.setVisibility(View.VISIBLE);
        }

        // FN only hides the checkbox and has no else branch, so otherwise the checkbox keeps its
        // layout visibility.
        if (camposOcultos.contains("FN")) {
            checkFechaCierre.setVisibility(View.GONE);
        }

        // Zona has no named layout field, so the spinner's parent is hidden instead; that cast
        // assumes the parent is a LinearLayout.
        if (camposOcultos.contains("ZN")) {
            LinearLayout zonaContainer = (LinearLayout) spinnerZona.getParent();
            zonaContainer.setVisibility(View.GONE);
        }

        if (AppUtils.nullToEmpty(camposOcultos).contains("FAM")) {
            layoutFamilia.setVisibility(View.GONE);
        } else {
            layoutFamilia.setVisibility(View.VISIBLE);
        }


        // Puesto, zona and familia are always loaded. Cliente, operario and tipo de venta are
        // loaded only when not hidden, so a hidden one keeps its one-row default array and its
        // spinner gets no adapter.
        loadPuestos();

        ArrayList<String> zones = new ArrayList<String>();
        zones = getPuestoNames();

        // The adapter receives this dialog as well as the context, layout and names list.
        ArrayAdapter<String> adapter = new PuestoAdapter(this, contexto, R.layout.spinner_row, zones);

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPuesto.setAdapter(adapter);

        // The selection is set after the adapter is attached, because the spinner needs its items
        // before it can select a row.
        spinnerPuesto.setSelection(puestoIndex);

        loadZonas();

        zones = new ArrayList<String>();
        zones = getZonaNames();

        adapter = new ZonaAdapter(this, contexto, R.layout.spinner_row, zones);

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerZona.setAdapter(adapter);

        spinnerZona.setSelection(zonaIndex);

        loadFamilias();

        zones = new ArrayList<String>();
        zones = getFamiliaNames();

        adapter = new FamiliaAdapter(this, contexto, R.layout.spinner_row, zones);

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFamilia.setAdapter(adapter);

        spinnerFamilia.setSelection(familiaIndex);


        // This hiding check uses the same substring test as above, so a hidden section also skips
        // its database query.
        if (!camposOcultos.contains("CLTE")) {
            loadClientes();

            zones = new ArrayList<String>();
            zones = getClienteNames();

            adapter = new ClienteAdapter(this, contexto, R.layout.spinner_row, zones);

            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCliente.setAdapter(adapter);

            spinnerCliente.setSelection(clienteIndex);
        }

        if (!camposOcultos.contains("OPER")) {
            loadOperarios();

            zones = new ArrayList<String>();
            zones = getOperarioNames();

            adapter = new OperarioAdapter(this, contexto, R.layout.spinner_row, zones);

            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerOperario.setAdapter(adapter);

            spinnerOperario.setSelection(operarioIndex);
        }

        if (!camposOcultos.contains("TIPOVENTA")) {
            loadTipoVentas();

            zones = new ArrayList<String>();
            zones = getTipoVentaNames();

            adapter = new TipoVentaAdapter(this, contexto, R.layout.spinner_row, zones);

            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerTipoVenta.setAdapter(adapter);

            spinnerTipoVenta.setSelection(tipoVentaIndex);
        }


        // The parents of both time pickers are reset to wrap their content. Each gets its own
        // params instance.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout LY_FECHADESDE = (LinearLayout) horaDesdePicker.getParent();
        LY_FECHADESDE.setLayoutParams(params);

        LinearLayout LY_FECHAHASTA = (LinearLayout) horaHastaPicker.getParent();
        LY_FECHAHASTA.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The listener is attached after the box was set from cierreMarcado, so that initial
        // setChecked call does not reach it.
        checkFechaCierre.setOnCheckedChangeListener(new CierreCheckListener(this));

        ((LinearLayout) findViewById(R.id.LY_BASE))
                .setBackgroundColor(ConstantTable.mainColor.getInteger());

        AppUtils.setGroupEnabled((LinearLayout) findViewById(R.id.LY_BASE),true);

        ((TextView)findViewById(R.id.textView137)).setBackgroundColor(
                ConstantTable.secondaryColor.getInteger());

        ((TextView)findViewById(R.id.textView138)).setBackgroundColor(
                ConstantTable.secondaryColor.getInteger());

        ((TextView)findViewById(R.id.textView137)).setBackgroundColor(
                ConstantTable.secondaryColor.getInteger());

        ((LinearLayout)findViewById(R.id.LY_PIE)).setBackgroundColor(
                ConstantTable.secondaryColor.getInteger());

        // The button drawables depend on ConstantTable.buttonType: 2 gives OK btn_redondo02 and
        // Salir btn_redondo03; 3 gives both btn_redondo03; 4 gives both btn_redondo04; 1 or 5
        // gives both est_boton01. Any other value keeps the drawables from the layout.
        if(ConstantTable.buttonType.getIntValue()==2) {
            botonOk.setBackgroundResource(R.drawable.btn_redondo02);
            botonSalir.setBackgroundResource(R.drawable.btn_redondo03);
        } else if(ConstantTable.buttonType.getIntValue()==3){
            botonOk.setBackgroundResource(R.drawable.btn_redondo03);
            botonSalir.setBackgroundResource(R.drawable.btn_redondo03);
        } else if(ConstantTable.buttonType.getIntValue()==4){
            botonOk.setBackgroundResource(R.drawable.btn_redondo04);
            botonSalir.setBackgroundResource(R.drawable.btn_redondo04);
        } else if(ConstantTable.buttonType.getIntValue()==1 || ConstantTable.buttonType.getIntValue()==5) {
            botonOk.setBackgroundResource(R.drawable.est_boton01);
            botonSalir.setBackgroundResource(R.drawable.est_boton01);
        }

        // A checked box hides the time pickers at dialog start. INVISIBLE, unlike GONE, keeps
        // their space, so the layout does not shift.
        if (checkFechaCierre.isChecked()) {
            this.horaDesdePicker.setVisibility(DatePicker.INVISIBLE);
            this.horaHastaPicker.setVisibility(DatePicker.INVISIBLE);
        } else {
            this.horaDesdePicker.setVisibility(DatePicker.VISIBLE);
            this.horaHastaPicker.setVisibility(DatePicker.VISIBLE);
        }

        // The button size comes from ScreenMetrics, rounded to whole pixels. One params object is
        // shared by both buttons, with margins on the left, top and bottom and none on the right.
        LinearLayout.LayoutParams paramsO = new LinearLayout.LayoutParams(
                (int) Math.round(ScreenMetrics.buttonWidth),
                (int) Math.round(ScreenMetrics.rowHeight));

        paramsO.setMargins(pendientes.buttonMargin,pendientes.buttonMargin,0,pendientes.buttonMargin);

        botonOk.setLayoutParams(paramsO);
        botonSalir.setLayoutParams(paramsO);
    }

}
