/*
 * Edits the five tariff names in the nomtarifas table and, for one tariff at a time, its weekly
 * hours in tarifas_horas: a day's active flag, start and end time, and zones. onCreate binds the
 * views and wires each button to a small static listener that calls back into this activity, then
 * loads the names and the hours of the tariff in numTarifa. A confirm button changes numTarifa and
 * reloads the hours panel. saveHorarios writes the panel back under that same number, so the
 * tariff saved is the one loaded last. The general save button writes only the names and closes
 * the screen.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Clase nomtarifas.
 */
public class nomtarifas extends Activity {

    /**
     * The Db helper.
     */
    private static DatabaseHelper dbHelper;
    /**
     * The M b text color.
     */
    private static int mBTextColor;

    /**
     * The M b fill color.
     */
    private static int mBFillColor;
    /**
     * The M frame color.
     */
    private static int mFrameColor;
    /**
     * The Button f color.
     */
    private static int buttonFColor;
    /**
     * The Button t color.
     */
    private static int buttonTColor;
    /**
     * The Label color.
     */
    private static int labelColor;

    /**
     * The Hasta martes.
     */
    EditText hastaMartes;
    /**
     * The Hasta domingo.
     */
    EditText hastaDomingo;
    /**
     * The Desde sabado.
     */
    EditText desdeSabado;
    /**
     * The Desde lunes.
     */
    EditText desdeLunes;
    /**
     * The Desde miercoles.
     */
    EditText desdeMiercoles;
    /**
     * The Desde jueves.
     */
    EditText desdeJueves;
    /**
     * The Desde martes.
     */
    EditText desdeMartes;
    /**
     * The Desde domingo.
     */
    EditText desdeDomingo;
    /**
     * The Desde viernes.
     */
    EditText desdeViernes;
    /**
     * The Hasta lunes.
     */
    EditText hastaLunes;
    /**
     * The Hasta miercoles.
     */
    EditText hastaMiercoles;
    /**
     * The Hasta jueves.
     */
    EditText hastaJueves;
    /**
     * The Hasta viernes.
     */
    EditText hastaViernes;
    /**
     * The Hasta sabado.
     */
    EditText hastaSabado;
    /**
     * The Check miercoles.
     */
    private CheckBox checkMiercoles;
    /**
     * The Todo sabado button.
     */
    private Button todoSabadoButton;
    /**
     * The Todo lunes button.
     */
    private Button todoLunesButton;
    /**
     * The Check martes.
     */
    private CheckBox checkMartes;
    /**
     * The Confirm 5 button.
     */
    private Button confirm5Button;
    /**
     * The Todo martes button.
     */
    private Button todoMartesButton;
    /**
     * The Zonas viernes.
     */
    private EditText zonasViernes;
    /**
     * The Check domingo.
     */
    private CheckBox checkDomingo;
    /**
     * The Todo domingo button.
     */
    private Button todoDomingoButton;
    /**
     * The Guardar horarias button.
     */
    private Button guardarHorariasButton;
    /**
     * The Confirm 3 button.
     */
    private Button confirm3Button;
    /**
     * The Confirm 4 button.
     */
    private Button confirm4Button;
    /**
     * The Todo miercoles button.
     */
    private Button todoMiercolesButton;
    /**
     * The Zonas lunes.
     */
    private EditText zonasLunes;
    /**
     * The Todo jueves button.
     */
    private Button todoJuevesButton;
    /**
     * The Zonas martes.
     */
    private EditText zonasMartes;
    /**
     * The Check sabado.
     */
    private CheckBox checkSabado;
    /**
     * The Zonas miercoles.
     */
    private EditText zonasMiercoles;
    /**
     * The Check viernes.
     */
    private CheckBox checkViernes;
    /**
     * The Todo viernes button.
     */
    private Button todoViernesButton;
    /**
     * The Zonas jueves.
     */
    private EditText zonasJueves;
    /**
     * The Zonas sabado.
     */
    private EditText zonasSabado;
    /**
     * The Zonas domingo.
     */
    private EditText zonasDomingo;
    /**
     * The Check jueves.
     */
    private CheckBox checkJueves;
    /**
     * The Confirm 2 button.
     */
    private Button confirm2Button;
    /**
     * The Confirm 1 button.
     */
    private Button confirm1Button;
    /**
     * The Nombre 1.
     */
    private EditText nombre1;
    /**
     * The Nombre 2.
     */
    private EditText nombre2;
    /**
     * The Nombre 3.
     */
    private EditText nombre3;
    /**
     * The Nombre 4.
     */
    private EditText nombre4;
    /**
     * The Nombre 5.
     */
    private EditText nombre5;
    /**
     * The Scroll horarios.
     */
    private ScrollView scrollHorarios;
    /**
     * The Num tarifa: the tariff whose hours the schedule panel shows, the first until a confirm
     * button picks another.
     */
    String numTarifa = "1";
    /**
     * The Check lunes.
     */
    private CheckBox checkLunes;
    /**
     * The Cerrar button.
     */
    private Button cerrarButton;
    /**
     * The Guardar button.
     */
    private Button
            guardarButton;

    /**
     * Load nombres.
     */
    private void loadNombres() {

        try {
            // SELECT * is read by column name below, so the column order of nomtarifas does not
            // matter here.
            ResultSet rs = DatabaseHelper.query("SELECT * from nomtarifas");

            // Cargamos los nombres

            if (rs.isBeforeFirst()) {
                // Only the first row is read. If the table holds more rows, they are never shown,
                // though saveNombres' update changes them too.
                if (rs.next()) {
                    nombre1.setText(rs.getString("NOMBRE1"));
                    nombre2.setText(rs.getString("NOMBRE2"));
                    nombre3.setText(rs.getString("NOMBRE3"));
                    nombre4.setText(rs.getString("NOMBRE4"));
                    nombre5.setText(rs.getString("NOMBRE5"));

                }
            } else {
                // With no rows, one is seeded with only NOMBRE1 set, so saveNombres' update has a
                // row to change. The fields are not filled from it in this call, so they keep the
                // layout's text until the screen is opened again.
                DatabaseHelper
                        .execute("insert into nomtarifas (NOMBRE1) values ('TARIFA 1')");
            }
            rs.close();

        } catch (final Exception e1) {
            // A failure in the query or the reads is kept in lastError and shown in a toast after
            // a fixed prefix. Fields already filled before the failure keep their new text.
            lastError = e1.toString();
            ToastUtils.showToast("3334cdd " + lastError);
        }

    }

    /**
     * Load horarios.
     */
    final void loadHorarios() {

        // Shows the hours panel on every load. In simple mode onCreate hides it again later,
        // because this first load runs before the simple-mode check.
        scrollHorarios.setVisibility(View.VISIBLE);

        // Reseteamos todas las casillas de los dias

        checkLunes.setChecked(false);
        // All seven boxes are cleared first, because the loop below can only tick a box. Without
        // this, a day ticked for the previously shown tariff would stay ticked. The time and zone
        // fields are not cleared, so a day with no row for this tariff keeps the text from the
        // previous load.
        checkMartes.setChecked(false);
        checkMiercoles.setChecked(false);
        checkJueves.setChecked(false);
        checkViernes.setChecked(false);
        checkSabado.setChecked(false);
        checkDomingo.setChecked(false);

        // numTarifa is joined straight into the SQL; it only ever holds "1" to "5" (field default
        // and confirm listeners). The sort is by day, then start time, so when a day has several
        // rows the last one wins its fields: Monday rows starting 08:00 and 16:00 leave the 16:00
        // row's times and zones showing.
        final String query = "select * from tarifas_horas where NUM_TARIFA="
                + numTarifa + " ORDER BY DIASEMANA, HORADESDE";

        final ResultSet rs = DatabaseHelper.query(query);

        // Errors while reading rows go to the empty catch below: the panel stays filled up to the
        // failing row, with no message and nothing in lastError.
        try {
            // Each row is checked against DIASEMANA 1 to 7, where 1 fills the Lunes fields and 7
            // the Domingo fields. A row with any other day number changes nothing.
            while (rs.next()) {

                if (rs.getInt("DIASEMANA") == 1) {

                    // A box is only ever ticked here, never cleared, so a day shows active if any
                    // of its rows has ACTIVA=1, even when the last row read for it is inactive.
                    if (rs.getInt("ACTIVA") == 1)
                        checkLunes.setChecked(true);

                    desdeLunes.setText(rs.getString("HORADESDE"));
                    hastaLunes.setText(rs.getString("HORAHASTA"));
                    zonasLunes.setText(rs.getString("ZONAS"));

                }
                if (rs.getInt("DIASEMANA") == 2) {

                    if (rs.getInt("ACTIVA") == 1)
                        checkMartes.setChecked(true);

                    desdeMartes.setText(rs.getString("HORADESDE"));
                    hastaMartes.setText(rs.getString("HORAHASTA"));
                    zonasMartes.setText(rs.getString("ZONAS"));

                }

                if (rs.getInt("DIASEMANA") == 3) {

                    if (rs.getInt("ACTIVA") == 1)
                        checkMiercoles.setChecked(true);

                    desdeMiercoles.setText(rs.getString("HORADESDE"));
                    hastaMiercoles.setText(rs.getString("HORAHASTA"));
                    zonasMiercoles.setText(rs.getString("ZONAS"));

                }
                if (rs.getInt("DIASEMANA") == 4) {

                    if (rs.getInt("ACTIVA") == 1)
                        checkJueves.setChecked(true);

                    desdeJueves.setText(rs.getString("HORADESDE"));
                    hastaJueves.setText(rs.getString("HORAHASTA"));
                    zonasJueves.setText(rs.getString("ZONAS"));

                }
                if (rs.getInt("DIASEMANA") == 5) {

                    if (rs.getInt("ACTIVA") == 1)
                        checkViernes.setChecked(true);

                    desdeViernes.setText(rs.getString("HORADESDE"));
                    hastaViernes.setText(rs.getString("HORAHASTA"));
                    zonasViernes.setText(rs.getString("ZONAS"));

                }

                if (rs.getInt("DIASEMANA") == 6) {

                    if (rs.getInt("ACTIVA") == 1)
                        checkSabado.setChecked(true);

                    desdeSabado.setText(rs.getString("HORADESDE"));
                    hastaSabado.setText(rs.getString("HORAHASTA"));
                    zonasSabado.setText(rs.getString("ZONAS"));

                }
                if (rs.getInt("DIASEMANA") == 7) {

                    if (rs.getInt("ACTIVA") == 1)
                        checkDomingo.setChecked(true);

                    desdeDomingo.setText(rs.getString("HORADESDE"));
                    hastaDomingo.setText(rs.getString("HORAHASTA"));
                    zonasDomingo.setText(rs.getString("ZONAS"));

                }

            }
            rs.close();

        } catch (final Exception e) {

        }

    }

    /**
     * Duplica las comillas simples para usar el texto dentro de un literal SQL.
     *
     * @param value the value
     * @return the escaped text
     */
    private static String escapeSql(Object value) {
        // Doubles every single quote so the text can sit inside a '...' SQL literal. For example,
        // it's becomes it''s, which the database stores as it's. A null value throws
        // NullPointerException from toString.
        return value.toString().replace("'", "''");
    }

    /**
     * Save nombres.
     *
     * @param action the action
     */
    final void saveNombres(String action) {

        // One update with no WHERE clause writes the five escaped names to every row of
        // nomtarifas. On an empty table it changes nothing, which is why loadNombres seeds a row
        // first.
        final String query = "update nomtarifas set NOMBRE1='"
                + escapeSql(nombre1.getText()) + "',NOMBRE2='" + escapeSql(nombre2.getText())
                + "',NOMBRE3='" + escapeSql(nombre3.getText()) + "',NOMBRE4='"
                + escapeSql(nombre4.getText()) + "',NOMBRE5='" + escapeSql(nombre5.getText()) + "'";

        DatabaseHelper.executeUpdate(query);

    }

    /**
     * Save horarios.
     */
    final void saveHorarios() {

        // The pattern only checks the text; parse results are discarded. SimpleDateFormat is
        // lenient by default and parse ignores text after a match, so "25:70" and "08:30xyz" both
        // pass. Text such as "8h", with no colon after the digits, throws and stops the save.
        final DateFormat format = new SimpleDateFormat("hh:mm");

        try {
            // Blank fields skip the check, so an empty start or end time is accepted and later
            // saved as an empty string.
            if (desdeLunes.getText().toString().equals("") == false)
                format.parse(desdeLunes.getText().toString());
            if (desdeMartes.getText().toString().equals("") == false)
                format.parse(desdeMartes.getText().toString());
            if (desdeMiercoles.getText().toString().equals("") == false)
                format.parse(desdeMiercoles.getText().toString());
            if (desdeJueves.getText().toString().equals("") == false)
                format.parse(desdeJueves.getText().toString());
            if (desdeViernes.getText().toString().equals("") == false)
                format.parse(desdeViernes.getText().toString());
            if (desdeSabado.getText().toString().equals("") == false)
                format.parse(desdeSabado.getText().toString());
            if (desdeDomingo.getText().toString().equals("") == false)
                format.parse(desdeDomingo.getText().toString());
            if (hastaLunes.getText().toString().equals("") == false)
                format.parse(hastaLunes.getText().toString());
            if (hastaMartes.getText().toString().equals("") == false)
                format.parse(hastaMartes.getText().toString());
            if (hastaMiercoles.getText().toString().equals("") == false)
                format.parse(hastaMiercoles.getText().toString());
            if (hastaJueves.getText().toString().equals("") == false)
                format.parse(hastaJueves.getText().toString());
            if (hastaViernes.getText().toString().equals("") == false)
                format.parse(hastaViernes.getText().toString());
            if (hastaSabado.getText().toString().equals("") == false)
                format.parse(hastaSabado.getText().toString());
            if (hastaDomingo.getText().toString().equals("") == false)
                format.parse(hastaDomingo.getText().toString());
        } catch (final Exception e) {
            // The warning is shown and the method returns, so none of the seven updates below
            // run.
            PrinterHelper.reportError("AVISO!!!",
                    "ALGUNA HORA ES INOORRECTA");
            return;

        }

        // Seven updates, one for each DIASEMANA 1 to 7 of the tariff in numTarifa. Each sets
        // ACTIVA to 1 or 0 from the day's box, plus the escaped start time, end time and zones.
        // These only change rows that already exist; a day with no row in tarifas_horas for this
        // tariff gets none here.
        DatabaseHelper.executeUpdate("update tarifas_horas set ACTIVA="
                + (checkLunes.isChecked() ? "1" : "0") + ",HORADESDE='"
                + escapeSql(desdeLunes.getText().toString()) + "',HORAHASTA='"
                + escapeSql(hastaLunes.getText().toString()) + "',ZONAS='"
                + escapeSql(zonasLunes.getText().toString())
                + "' where DIASEMANA=1 AND NUM_TARIFA=" + numTarifa);
        DatabaseHelper.executeUpdate("update tarifas_horas set ACTIVA="
                + (checkMartes.isChecked() ? "1" : "0") + ",HORADESDE='"
                + escapeSql(desdeMartes.getText().toString()) + "',HORAHASTA='"
                + escapeSql(hastaMartes.getText().toString()) + "',ZONAS='"
                + escapeSql(zonasMartes.getText().toString())
                + "' where DIASEMANA=2 AND NUM_TARIFA=" + numTarifa);
        DatabaseHelper
                .executeUpdate("update tarifas_horas set ACTIVA="
                        + (checkMiercoles.isChecked() ? "1" : "0")
                        + ",HORADESDE='" + escapeSql(desdeMiercoles.getText().toString())
                        + "',HORAHASTA='" + escapeSql(hastaMiercoles.getText().toString())
                        + "',ZONAS='" + escapeSql(zonasMiercoles.getText().toString())
                        + "' where DIASEMANA=3 AND NUM_TARIFA=" + numTarifa);
        DatabaseHelper.executeUpdate("update tarifas_horas set ACTIVA="
                + (checkJueves.isChecked() ? "1" : "0") + ",HORADESDE='"
                + escapeSql(desdeJueves.getText().toString()) + "',HORAHASTA='"
                + escapeSql(hastaJueves.getText().toString()) + "',ZONAS='"
                + escapeSql(zonasJueves.getText().toString())
                + "' where DIASEMANA=4 AND NUM_TARIFA=" + numTarifa);
        DatabaseHelper.executeUpdate("update tarifas_horas set ACTIVA="
                + (checkViernes.isChecked() ? "1" : "0") + ",HORADESDE='"
                + escapeSql(desdeViernes.getText().toString()) + "',HORAHASTA='"
                + escapeSql(hastaViernes.getText().toString()) + "',ZONAS='"
                + escapeSql(zonasViernes.getText().toString())
                + "' where DIASEMANA=5 AND NUM_TARIFA=" + numTarifa);
        DatabaseHelper.executeUpdate("update tarifas_horas set ACTIVA="
                + (checkSabado.isChecked() ? "1" : "0") + ",HORADESDE='"
                + escapeSql(desdeSabado.getText().toString()) + "',HORAHASTA='"
                + escapeSql(hastaSabado.getText().toString()) + "',ZONAS='"
                + escapeSql(zonasSabado.getText().toString())
                + "' where DIASEMANA=6 AND NUM_TARIFA=" + numTarifa);
        // The panel is left as typed after the last update; nothing is reloaded and no message is
        // shown.
        DatabaseHelper.executeUpdate("update tarifas_horas set ACTIVA="
                + (checkDomingo.isChecked() ? "1" : "0") + ",HORADESDE='"
                + escapeSql(desdeDomingo.getText().toString()) + "',HORAHASTA='"
                + escapeSql(hastaDomingo.getText().toString()) + "',ZONAS='"
                + escapeSql(zonasDomingo.getText().toString())
                + "' where DIASEMANA=7 AND NUM_TARIFA=" + numTarifa);

    }

    /**
     * Last error.
     */
    private String lastError;

    /**
     * Builds the screen in a fixed order: theme, colours, layout, view lookups with day listeners,
     * the two loads, then the other buttons and their styling. The six colour fields are static,
     * so each new instance overwrites them for all.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DatabaseHelper.themeEnabled) {
            PrinterHelper.applyActivityTheme(this);
        } else {
            PrinterHelper.applyWindowBackground(this);
        }

        // Colours come from ConstantTable, then all six are replaced by the DatabaseHelper theme
        // values when that theme is on, so they never mix the two sources.
        mBTextColor = ConstantTable.mainColor.getInt();
        mBFillColor = ConstantTable.secondaryColor.getInt();
        mFrameColor = ConstantTable.listColor.getInt();
        buttonFColor = ConstantTable.mainTextColor.getInt();
        buttonTColor = ConstantTable.secondaryTextColor.getInt();
        labelColor = ConstantTable.listTextColor.getInt();
        if (DatabaseHelper.themeEnabled) {
            mBTextColor = DatabaseHelper.themeMainColor;
            mBFillColor = DatabaseHelper.themeSecondaryColor;
            mFrameColor = DatabaseHelper.themeListColor;
            buttonFColor = DatabaseHelper.themeMainTextColor;
            buttonTColor = DatabaseHelper.themeSecondaryTextColor;
            labelColor = DatabaseHelper.themeListTextColor;
        }

        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.fnomtarifas);

        // dbHelper is static and replaced by each new instance. The loads and saves here use
        // DatabaseHelper's static query, execute and executeUpdate methods, not this instance.
        dbHelper = new DatabaseHelper(this);

        // Looked up before loadHorarios runs, because that method sets the panel's visibility on
        // every call.
        scrollHorarios = (ScrollView) findViewById(R.id.SV_TARIFAS_HORARIAS);

        // Inicializamos todas las variables

        nombre1 = (EditText) findViewById(R.id.ET_NOMBRE1);
        nombre2 = (EditText) findViewById(R.id.ET_NOMBRE2);
        nombre3 = (EditText) findViewById(R.id.ET_NOMBRE3);
        nombre4 = (EditText) findViewById(R.id.ET_NOMBRE4);
        nombre5 = (EditText) findViewById(R.id.ET_NOMBRE5);

        // A day's box, start, end and zones fields are all bound before loadHorarios runs, since
        // it writes into each of them.
        checkLunes = (CheckBox) findViewById(R.id.CHK_LUNES);
        desdeLunes = (EditText) findViewById(R.id.ET_DESDE_LUNES);
        hastaLunes = (EditText) findViewById(R.id.ET_HASTA_LUNES);
        zonasLunes = (EditText) findViewById(R.id.ET_ZONAS_LUNES);

        todoLunesButton = (Button) findViewById(R.id.BT_TODOELDIA_LUNES);

        // Each day's whole-day button gets its own listener, which passes that day's box and two
        // time fields to wholeDay. The zones field is left as it is.
        todoLunesButton.setOnClickListener(new TodoLunesListener(this));

        checkMartes = (CheckBox) findViewById(R.id.CHK_MARTES);
        desdeMartes = (EditText) findViewById(R.id.ET_DESDE_MARTES);
        hastaMartes = (EditText) findViewById(R.id.ET_HASTA_MARTES);
        zonasMartes = (EditText) findViewById(R.id.ET_ZONAS_MARTES);

        todoMartesButton = (Button) findViewById(R.id.BT_TODOELDIA_MARTES);

        todoMartesButton.setOnClickListener(new TodoMartesListener(this));

        checkMiercoles = (CheckBox) findViewById(R.id.CHK_MIERCOLES);
        desdeMiercoles = (EditText) findViewById(R.id.ET_DESDE_MIERCOLES);
        hastaMiercoles = (EditText) findViewById(R.id.ET_HASTA_MIERCOLES);
        zonasMiercoles = (EditText) findViewById(R.id.ET_ZONAS_MIERCOLES);

        todoMiercolesButton = (Button) findViewById(R.id.BT_TODOELDIA_MIERCOLES);

        todoMiercolesButton
                .setOnClickListener(new TodoMiercolesListener(this));

        checkJueves = (CheckBox) findViewById(R.id.CHK_JUEVES);
        desdeJueves = (EditText) findViewById(R.id.ET_DESDE_JUEVES);
        hastaJueves = (EditText) findViewById(R.id.ET_HASTA_JUEVES);
        zonasJueves = (EditText) findViewById(R.id.ET_ZONAS_JUEVES);

        todoJuevesButton = (Button) findViewById(R.id.BT_TODOELDIA_JUEVES);

        todoJuevesButton.setOnClickListener(new TodoJuevesListener(this));

        checkViernes = (CheckBox) findViewById(R.id.CHK_VIERNES);
        desdeViernes = (EditText) findViewById(R.id.ET_DESDE_VIERNES);
        hastaViernes = (EditText) findViewById(R.id.ET_HASTA_VIERNES);
        zonasViernes = (EditText) findViewById(R.id.ET_ZONAS_VIERNES);

        todoViernesButton = (Button) findViewById(R.id.BT_TODOELDIA_VIERNES);

        todoViernesButton.setOnClickListener(new TodoViernesListener(this));

        checkSabado = (CheckBox) findViewById(R.id.CHK_SABADO);
        desdeSabado = (EditText) findViewById(R.id.ET_DESDE_SABADO);
        hastaSabado = (EditText) findViewById(R.id.ET_HASTA_SABADO);
        zonasSabado = (EditText) findViewById(R.id.ET_ZONAS_SABADO);

        todoSabadoButton = (Button) findViewById(R.id.BT_TODOELDIA_SABADO);

        todoSabadoButton.setOnClickListener(new TodoSabadoListener(this));

        checkDomingo = (CheckBox) findViewById(R.id.CHK_DOMINGO);
        desdeDomingo = (EditText) findViewById(R.id.ET_DESDE_DOMINGO);
        hastaDomingo = (EditText) findViewById(R.id.ET_HASTA_DOMINGO);
        zonasDomingo = (EditText) findViewById(R.id.ET_ZONAS_DOMINGO);

        todoDomingoButton = (Button) findViewById(R.id.BT_TODOELDIA_DOMINGO);

        todoDomingoButton.setOnClickListener(new TodoDomingoListener(this));

        // Runs after the five name fields are found, because it writes into them. loadHorarios
        // fills the schedule fields with the first tariff's hours.
        loadNombres();
        loadHorarios();

        cerrarButton = (Button) findViewById(R.id.button_cerrar);

        // Cerrar finishes without writing anything, so unsaved names and hours are dropped.
        cerrarButton.setOnClickListener(new CerrarListener(this));

        confirm1Button = (Button) findViewById(R.id.BT_CONF1);

        // Each confirm button sets numTarifa to its own number and reloads the panel. Unsaved
        // edits to the previous tariff lose their ticks, and their times and zones are replaced
        // wherever the new tariff has stored rows.
        confirm1Button.setOnClickListener(new Conf1Listener(this));

        confirm2Button = (Button) findViewById(R.id.BT_CONF2);

        confirm2Button.setOnClickListener(new Conf2Listener(this));

        confirm3Button = (Button) findViewById(R.id.BT_CONF3);

        confirm3Button.setOnClickListener(new Conf3Listener(this));

        confirm4Button = (Button) findViewById(R.id.BT_CONF4);

        confirm4Button.setOnClickListener(new Conf4Listener(this));

        confirm5Button = (Button) findViewById(R.id.BT_CONF5);

        confirm5Button.setOnClickListener(new Conf5Listener(this));

        guardarHorariasButton = (Button) findViewById(R.id.BT_GUARDAR_HORARIAS);

        // This button only writes the hours panel, for the tariff loaded last. The names are
        // written by the general save button.
        guardarHorariasButton
                .setOnClickListener(new GuardarHorariasListener(this));

        guardarButton = (Button) findViewById(R.id.button_guardar);

        guardarButton.setOnClickListener(new GuardarListener(this));
        // One LayoutParams object is shared by the three buttons below, so all get the same size
        // and margins. Width and height are rounded from ScreenMetrics, e.g. 150.4 becomes 150
        // pixels.
        final android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) Math.round(ScreenMetrics.buttonWidth),
                (int) Math.round(ScreenMetrics.rowHeight));

        final int spacing = pendientes.buttonMargin;
        // Half the margin goes on each side, so neighbouring buttons end up one full margin apart.
        // Integer division drops an odd remainder: a margin of 9 gives 4 per side and 8 between
        // buttons.
        params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);

        cerrarButton.setLayoutParams(params);
        // fontMedium is applied as raw pixels.
        cerrarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

        guardarButton.setLayoutParams(params);
        guardarButton
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

        guardarHorariasButton.setLayoutParams(params);
        guardarHorariasButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) Math.round(ScreenMetrics.fontMedium));

        // The first child of the content frame is the root inflated from fnomtarifas. The theme
        // colours, or the enabled call, are applied to that whole tree at once.
        final ViewGroup root1 = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0);

        if (DatabaseHelper.themeEnabled) {
            PrinterHelper.applyBackgroundAndTextColor(root1,
                    true, mBFillColor, buttonTColor);
        } else {
            PrinterHelper.setGroupEnabled(root1, true);
        }

        // When PrinterHelper.csvContains accepts the configured button type against this list,
        // both save buttons get the save colour and the five confirm buttons get the fill and
        // button colours. Confirm buttons are styled even if hidden further down.
        if (PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getString())) {

            guardarButton.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(
                            getResources().getColor(R.color.colorBotonGuardar),
                            Color.WHITE, null, null));

            guardarHorariasButton.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(
                            getResources().getColor(R.color.colorBotonGuardar),
                            Color.WHITE, null, null));

            confirm1Button.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(mBFillColor, buttonFColor,
                            null, null));

            confirm2Button.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(mBFillColor, buttonFColor,
                            null, null));

            confirm3Button.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(mBFillColor, buttonFColor,
                            null, null));

            confirm4Button.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(mBFillColor, buttonFColor,
                            null, null));

            confirm5Button.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(mBFillColor, buttonFColor,
                            null, null));
        }

        // The header layout and its title take the fill colour whether or not the theme is on.
        final LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout05);
        layout.setBackgroundColor(mBFillColor);

        final TextView textView1 = (TextView) findViewById(R.id.TextView01);
        textView1.setBackgroundColor(mBFillColor);

        // Both save buttons get white text on every path, including button types outside the list
        // above.
        guardarButton.setTextColor(Color.WHITE);
        guardarHorariasButton.setTextColor(Color.WHITE);

        // With confirm buttons hidden, nothing else changes numTarifa, so the panel stays on
        // tariff 1 for the life of the screen.
        if (!ConstantTable.confButtonsVisible.getBoolean()) {
            confirm1Button.setVisibility(View.GONE);
            confirm2Button.setVisibility(View.GONE);
            confirm3Button.setVisibility(View.GONE);
            confirm4Button.setVisibility(View.GONE);
            confirm5Button.setVisibility(View.GONE);
        }

        PrinterHelper.styleView((TextView) findViewById(R.id.TextView01),
                "" + mBFillColor);
        PrinterHelper.applyViewStateText(
                (LinearLayout) findViewById(R.id.LinearLayout05), "" + mBFillColor);

        // Simple mode hides the five confirm buttons and the hours panel that loadHorarios just
        // showed, leaving only the names, and recolours the general save button.
        if (AppFlags.simpleMode) {
            confirm1Button.setVisibility(View.GONE);
            confirm2Button.setVisibility(View.GONE);
            confirm3Button.setVisibility(View.GONE);
            confirm4Button.setVisibility(View.GONE);
            confirm5Button.setVisibility(View.GONE);

            scrollHorarios.setVisibility(View.GONE);

            guardarButton.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(
                            getResources().getColor(R.color.verde_loomis),
                            Color.WHITE, null, null));
        }

        // This check runs last, so with the alternate theme its colour overrides the simple-mode
        // and button-type backgrounds set for guardarButton above.
        if (pendientes.alternateTheme) {
            guardarButton.setBackgroundDrawable(DrawableFactory
                    .createSimpleDrawable(
                            getResources().getColor(R.color.verde_easypos),
                            Color.WHITE, null, null));
        }

    }

    /** Marks the day active for the whole day. */
    final void wholeDay(CheckBox check, EditText desde, EditText hasta) {
        // Fills the range 00:00 to 23:59 and ticks the box. Nothing is stored until saveHorarios
        // runs, and this range passes its hh:mm check.
        check.setChecked(true);
        desde.setText("00:00");
        hasta.setText("23:59");
    }

    /**
     * Each nested listener holds the activity and reads its day fields at click time, so it acts
     * on the views bound in onCreate.
     */
    static class TodoLunesListener implements View.OnClickListener {
        final nomtarifas owner;
        TodoLunesListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.wholeDay(owner.checkLunes, owner.desdeLunes, owner.hastaLunes); }
    }

    static class TodoMartesListener implements View.OnClickListener {
        final nomtarifas owner;
        TodoMartesListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.wholeDay(owner.checkMartes, owner.desdeMartes, owner.hastaMartes); }
    }

    static class TodoMiercolesListener implements View.OnClickListener {
        final nomtarifas owner;
        TodoMiercolesListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.wholeDay(owner.checkMiercoles, owner.desdeMiercoles, owner.hastaMiercoles); }
    }

    static class TodoJuevesListener implements View.OnClickListener {
        final nomtarifas owner;
        TodoJuevesListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.wholeDay(owner.checkJueves, owner.desdeJueves, owner.hastaJueves); }
    }

    static class TodoViernesListener implements View.OnClickListener {
        final nomtarifas owner;
        TodoViernesListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.wholeDay(owner.checkViernes, owner.desdeViernes, owner.hastaViernes); }
    }

    static class TodoSabadoListener implements View.OnClickListener {
        final nomtarifas owner;
        TodoSabadoListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.wholeDay(owner.checkSabado, owner.desdeSabado, owner.hastaSabado); }
    }

    static class TodoDomingoListener implements View.OnClickListener {
        final nomtarifas owner;
        TodoDomingoListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.wholeDay(owner.checkDomingo, owner.desdeDomingo, owner.hastaDomingo); }
    }

    static class Conf1Listener implements View.OnClickListener {
        final nomtarifas owner;
        Conf1Listener(nomtarifas owner) { this.owner = owner; }
        /**
         * numTarifa stays a bare digit string because loadHorarios and saveHorarios join it into
         * their SQL unquoted.
         */
        @Override public void onClick(View v) { owner.numTarifa = "1"; owner.loadHorarios(); }
    }

    static class Conf2Listener implements View.OnClickListener {
        final nomtarifas owner;
        Conf2Listener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.numTarifa = "2"; owner.loadHorarios(); }
    }

    static class Conf3Listener implements View.OnClickListener {
        final nomtarifas owner;
        Conf3Listener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.numTarifa = "3"; owner.loadHorarios(); }
    }

    static class Conf4Listener implements View.OnClickListener {
        final nomtarifas owner;
        Conf4Listener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.numTarifa = "4"; owner.loadHorarios(); }
    }

    static class Conf5Listener implements View.OnClickListener {
        final nomtarifas owner;
        Conf5Listener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.numTarifa = "5"; owner.loadHorarios(); }
    }

    static class CerrarListener implements View.OnClickListener {
        final nomtarifas owner;
        CerrarListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.finish(); }
    }

    static class GuardarHorariasListener implements View.OnClickListener {
        final nomtarifas owner;
        GuardarHorariasListener(nomtarifas owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.saveHorarios(); }
    }

    static class GuardarListener implements View.OnClickListener {
        final nomtarifas owner;
        GuardarListener(nomtarifas owner) { this.owner = owner; }
        /**
         * Names are saved before finish. The hours panel is not saved here, so schedule edits must
         * go through the save-hours button first.
         */
        @Override public void onClick(View v) { owner.saveNombres("GUARDAR"); owner.finish(); }
    }
}
