package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The sales screen's tariffs: each button of the rates panel, and the tariff that nomtarifas' hours put in force in a room or at the counter (not the last table's). */
@RunWith(RobolectricTestRunner.class)
public class TariffsTest {
    private static final String DB = "tpv_tariffs";
    private ActivityController<pendientes> controller;
    private pendientes screen;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("INSERT INTO zonas (ID, CODIGO, NOMBRE, TIPO, TARIFA) VALUES (2, '2', 'SALON', 1, '5')");
            st.execute("INSERT INTO mesas (ID, SALA, NOMBRE, TIPO) VALUES (8, 2, 'M8', 1)");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, PRE_VENT2, PRE_VENT3, PRE_VENT4, PRE_VENT5, TIVA, BORRADO)"
                    + " VALUES (70, 'AGUA', '7', 1, 2, 3, 4, 5, '1', 0)");
        }
        controller = Robolectric.buildActivity(pendientes.class).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        pendientes.currentTariff = pendientes.currentRate = pendientes.selectedRate = "1"; // as a new process has it
        pendientes.rateChanged = false;
        DatabaseHelper.release();
    }

    /** The line sold on the account in hand: its price and the account's TARIFA. */
    private ResultSet sold() throws Exception {
        ((LinearLayout) screen.findViewById(R.id.pend_articles)).findViewWithTag("ART70").performClick();
        return TestDatabase.row("SELECT p2.PRE_VENT, p1.TARIFA FROM p2011997 p2 JOIN p1011997 p1 ON p1.N_PARTE = p2.N_PARTE WHERE p1.N_PARTE = " + pendientes.currentAccount);
    }

    @Test
    public void eachRateButtonPricesTheNextAccountsAtItsTariff() throws Exception {
        int[] rates = {R.id.pend_rate5, R.id.pend_rate4, R.id.pend_rate3, R.id.pend_rate2, R.id.pend_rate1};
        for (int i = 0; i < rates.length; i++) {
            screen.findViewById(R.id.pend_rate).performClick();
            screen.findViewById(rates[i]).performClick();
            screen.findViewById(R.id.pend_new).performClick();
            ResultSet rs = sold();
            assertEquals(5 - i, rs.getDouble(1), 0.001);
            assertEquals("" + (5 - i), rs.getString(2));
        }
    }

    @Test
    public void savingTheTariffNamesKeepsTheFifth() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO nomtarifas (NOMBRE1, NOMBRE2, NOMBRE3, NOMBRE4, NOMBRE5) VALUES ('BARRA', 'TERRAZA', 'SALON', 'HAPPY', 'NOCHE')");
        }
        nomtarifas names = Robolectric.buildActivity(nomtarifas.class).setup().get();
        names.findViewById(R.id.button_guardar).performClick();
        assertEquals("BARRA/NOCHE", TestDatabase.row("SELECT CONCAT(NOMBRE1, '/', NOMBRE5) FROM nomtarifas").getString(1));
    }

    @Test
    public void hoursSavedOnOpeningAreTheFirstTariffs() throws Exception {
        nomtarifas names = Robolectric.buildActivity(nomtarifas.class).setup().get();
        names.findViewById(R.id.BT_TODOELDIA_LUNES).performClick();
        names.findViewById(R.id.BT_GUARDAR_HORARIAS).performClick();
        assertEquals("1 00:00 23:59", TestDatabase.row("SELECT CONCAT(ACTIVA, ' ', HORADESDE, ' ', HORAHASTA) FROM tarifas_horas"
                + " WHERE NUM_TARIFA = '1' AND DIASEMANA = '1'").getString(1));
    }

    @Test
    public void accountsTakeTheTariffTheirZonesHoursPutInForceNotTheLastTables() throws Exception {
        // the tariff-hours rows (nomtarifas), built around the database's clock: only tariff 4's are in force now in room 2
        ResultSet now = TestDatabase.row("SELECT WEEKDAY(NOW()) + 1, HOUR(NOW()) * 60 + MINUTE(NOW())");
        int day = now.getInt(1), min = now.getInt(2), other = min < 1260 ? min + 120 : min - 180;
        hours(4, day, Math.max(0, min - 60), Math.min(1439, min + 60), "1, 2");
        hours(3, day, other, other + 60, "2"); // today, at other hours
        hours(2, day % 7 + 1, 0, 1439, "2"); // another weekday
        hours(1, day, 0, 1439, "3"); // another room

        screen.onTableClicked(0);
        Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
        selecmesa rooms = Robolectric.buildActivity(selecmesa.class, open).setup().get();
        ((ListView) rooms.findViewById(R.id.list_zonas)).performItemClick(null, 0, 0);
        ((ListView) rooms.findViewById(R.id.list_mesas)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        controller.pause().resume();

        ResultSet rs = sold();
        assertEquals(4, rs.getDouble(1), 0.001);
        assertEquals("4", rs.getString(2));
        assertEquals("TF4", ((TextView) screen.findViewById(R.id.pend_indicator)).getText().toString());

        screen.findViewById(R.id.pend_pending).performClick();
        rs = sold(); // a counter account (zone 0, none of the hours' zones) after the table: tariff 1
        assertEquals(1, rs.getDouble(1), 0.001);
        assertEquals("1", rs.getString(2));
        hours(4, day, Math.max(0, min - 60), Math.min(1439, min + 60), ""); // in force in every zone
        screen.findViewById(R.id.pend_new).performClick();
        rs = sold();
        assertEquals(4, rs.getDouble(1), 0.001);
        assertEquals("4", rs.getString(2));
    }

    private static void hours(int tariff, int day, int from, int to, String zones) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute(String.format("UPDATE tarifas_horas SET ACTIVA = '1', HORADESDE = '%02d:%02d', HORAHASTA = '%02d:%02d', ZONAS = '%s'"
                    + " WHERE NUM_TARIFA = %d AND DIASEMANA = %d", from / 60, from % 60, to / 60, to % 60, zones, tariff, day));
        }
    }
}
