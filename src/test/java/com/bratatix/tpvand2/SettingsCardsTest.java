package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.migration.ParameterManager;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.io.File;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * More setting screens from the options hub: an operator's access card read from an NFC tag or
 * given to a blank one, a payment method deleted, a station's buttons saved into a button group and
 * loaded back, a theme colour saved and shown by another screen, and the hub's backup restored by
 * its restore button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCardsTest {
    private static final String DB = "tpv_settingscardstest";
    private opciones hub;
    private String secondaryColor;
    private boolean sameButtons;

    @Before
    public void database() throws Exception {
        pendientes.database = TestDatabase.fresh(DB);
        DatabaseHelper.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1), (2, 1, 'TERRAZA', 2)");
        ParameterManager.reload();
        secondaryColor = ConstantTable.COLOR_SECUNDARIO.getValue();
        sameButtons = ConstantTable.uniformButtonLayout.isActive();
        hub = Robolectric.buildActivity(opciones.class).setup().get();
    }

    @After
    public void close() throws Exception {
        ConstantTable.COLOR_SECUNDARIO.setValue(secondaryColor);
        ConstantTable.uniformButtonLayout.setActive(sameButtons);
        ParameterManager.reload();
        DatabaseHelper.release();
    }

    private static Intent next(Activity from, int button, Class<?> screen) {
        ShadowLooper.idleMainLooper();
        from.findViewById(button).performClick();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        return Robolectric.buildActivity(screen, next(from, button, screen)).setup().get();
    }

    private static ResultSet row(String sql) throws Exception {
        ResultSet rs = DatabaseHelper.query(sql);
        assertTrue(sql, rs.next());
        return rs;
    }

    @Test
    public void operatorCardIsReadFromAnNfcTagOrAssignedToOne() throws Exception {
        ActivityController<operarios> c = Robolectric.buildActivity(operarios.class,
                next(hub, R.id.BT_LOPERARIOS, operarios.class)).setup();
        operarios screen = c.get();
        // the tag as the foreground dispatch hands it: a text record, as the reader frames it ("n" ... "j")
        NdefMessage tag = new NdefMessage(new NdefRecord[]{NdefRecord.createTextRecord("es", "n04A1B2j\r\n")});
        c.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag}));
        assertEquals("n04A1B2j\r\n", ((TextView) screen.findViewById(R.id.ET_TARJETA)).getText().toString());
        ((TextView) screen.findViewById(R.id.ET_DESCRIPCION)).setText("LUIS");
        screen.findViewById(R.id.button_guardar).performClick();
        // the reader's framing and line end are not part of the card
        assertEquals("04A1B2", row("SELECT TARJETA FROM cl011997 WHERE ID = " + screen.userId).getString(1));

        // a blank card given to the operator: the next tag takes the operator's id as its text
        ((TextView) screen.findViewById(R.id.ET_TARJETA)).setText("");
        screen.findViewById(R.id.BT_ASIGNAR_NFC).performClick();
        Tag blank = Tag.createMockTag(new byte[]{4, 0x2A}, new int[0], new Bundle[0], 0);
        c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, blank));
        screen.findViewById(R.id.button_guardar).performClick();
        assertEquals("OPERARIO: " + screen.userId, row("SELECT TARJETA FROM cl011997 WHERE ID = " + screen.userId).getString(1));
    }

    @Test
    public void paymentMethodIsDeletedWithItsStationRows() throws Exception {
        DatabaseHelper.execute("INSERT INTO fcobros_puestos (ID_FCOBRO, ID_PUESTO, ACTIVA) VALUES (1, 1, '1'), (2, 1, '1'), (2, 2, '1')");
        fcobros list = open(hub, R.id.BT_FCOBRO, fcobros.class);
        ListView rows = list.findViewById(R.id.list_cuenta);
        assertEquals(7, rows.getAdapter().getCount());
        ((CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.CB_SELECCION)).setChecked(true);
        list.findViewById(R.id.button_borrar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1,3,4,5,6,7", row("SELECT GROUP_CONCAT(ID ORDER BY ID) FROM fcobros").getString(1));
        assertEquals("1", row("SELECT GROUP_CONCAT(DISTINCT ID_FCOBRO) FROM fcobros_puestos").getString(1));
        assertEquals(6, rows.getAdapter().getCount());
    }

    @Test
    public void exemptVatWithTheSurchargeLeftEmptyDoesNotCrashTheCard() throws Exception {
        DatabaseHelper.execute("INSERT INTO ivas (ID, CODIGO, DESCRIPCIO, TIPO) VALUES (1, '4', 'EXENTO', 0)");
        ivas list = open(hub, R.id.BT_IVAS, ivas.class);
        list.list.performItemClick(null, 0, 0);
        iva card = Robolectric.buildActivity(iva.class, Shadows.shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) card.findViewById(R.id.ET_REC)).setText("");
        ((CheckBox) card.findViewById(R.id.CHK_EXENTO)).setChecked(true);
        ((android.widget.Spinner) card.findViewById(R.id.combo_TEXENTO)).setSelection(1);
        card.findViewById(R.id.button_guardar).performClick();
        // the card stays usable: with the surcharge filled in, the exemption is saved
        ((EditText) card.findViewById(R.id.ET_REC)).setText("0");
        card.findViewById(R.id.button_guardar).performClick();
        assertEquals("1:E1", row("SELECT CONCAT(EXENTA, ':', TIPO_EXENCION) FROM ivas WHERE ID = 1").getString(1));
    }

    @Test
    public void stationButtonsAreSavedIntoAGroupAndLoadedBack() throws Exception {
        String key = Tpvand2Application.getTerminalKey();
        DatabaseHelper.execute("INSERT INTO grupos_parametros (ID, TIPO, NOMBRE, PTOSVENTA) VALUES (5, 'ASPECTO', 'VERANO', '1')");
        // the buttons all machines share (BOTONES_APP_IGUALES, on by default)
        DatabaseHelper.execute("INSERT INTO botones (ID_BOTON, NOMBRE, TEXTO, PRINCIPAL, CLAVE_PASO, GRUPO_PARAMETROS_ID) "
                + "VALUES (7, 'COBRAR', 'COBRAR', '" + app.model.ScreenButton.mainFlag + "', '', 0)");
        puestos list = open(hub, R.id.BT_PUESTOS, puestos.class);
        ((ListView) list.findViewById(R.id.list_cuenta)).performItemClick(null, 1, 1);
        puesto station = Robolectric.buildActivity(puesto.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();

        station.findViewById(R.id.button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_GUARDAR_GRUPO).performClick();
        ResultSet saved = row("SELECT TEXTO, CLAVE_PASO FROM botones WHERE GRUPO_PARAMETROS_ID = 5");
        assertEquals("COBRAR", saved.getString(1));
        assertEquals("-", saved.getString(2));
        assertFalse(saved.next());

        DatabaseHelper.execute("UPDATE botones SET TEXTO = 'PAGAR' WHERE GRUPO_PARAMETROS_ID = 5");
        station.findViewById(R.id.button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_CARGAR_GRUPO).performClick();
        // loaded as this machine's own buttons, which it then uses instead of the shared ones
        ResultSet mine = row("SELECT TEXTO FROM botones WHERE GRUPO_PARAMETROS_ID = 0 AND CLAVE_PASO = '" + key + "'");
        assertEquals("PAGAR", mine.getString(1));
        assertFalse(mine.next());
        assertFalse(ConstantTable.uniformButtonLayout.isActive());
    }

    @Test
    public void themeColourIsSavedAndShownByTheScreens() throws Exception {
        config settings = open(hub, R.id.Buttonconfigurar, config.class);
        ((TextView) settings.findViewById(R.id.ET_COLOR_SECUNDARIO)).setText("#00FF00");
        settings.findViewById(R.id.config_save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("#00FF00", row("SELECT VALOR FROM parametros2 WHERE CLAVE = 'COLOR_SECUNDARIO'").getString(1));

        ParameterManager.reload(); // as on the next start
        colores list = open(hub, R.id.BT_COLORES, colores.class);
        assertEquals(0xFF00FF00, ((ColorDrawable) list.findViewById(R.id.TextView01).getBackground()).getColor());
    }

    @Test
    public void printerPickWithNoTypeOffersTheAddresses() {
        config settings = open(hub, R.id.Buttonconfigurar, config.class);
        ((TextView) settings.findViewById(R.id.config_printer_type)).setText("");
        settings.findViewById(R.id.config_printer_pick).performClick();
        assertEquals(settings.ipPopupMenu, ShadowPopupMenu.getLatestPopupMenu());
    }

    /** A copy written by the hub's backup button comes back through the hub's restore button. */
    @Test
    public void hubBackupIsRestoredFromTheHub() throws Exception {
        new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().close(); // the local file the copy holds too
        File zip = new File(Environment.getExternalStorageDirectory(), "tpv/copias/hub.zip");
        zip.getParentFile().mkdirs();
        zip.delete();
        hub.findViewById(R.id.BT_COPIA_SD).performClick();
        AlertDialog path = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(path).getView()).setText(zip.getPath().replace(".zip", ".txt"));
        path.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(path, ShadowDialog.getLatestDialog()); // no copy but to a .zip

        hub.findViewById(R.id.BT_COPIA_SD).performClick();
        path = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(path).getView()).setText(zip.getPath());
        path.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> zip.length() > 0);
        Thread.sleep(300);

        DatabaseHelper.execute("UPDATE puestos SET NOMBRE = 'CAMBIADO'");
        hub.findViewById(R.id.button_restcopiasd).performClick();
        Intent picker = Shadows.shadowOf(hub).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(hub).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "BARRA,TERRAZA".equals(row("SELECT GROUP_CONCAT(NOMBRE ORDER BY ID) FROM puestos").getString(1)));
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing()); // the restore is over: no table is still to come when the next test drops the database
    }

    /** Idles the main looper until the work of a worker thread shows (10 s at most). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !holds(done); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(DatabaseHelper.lastError, done.call());
    }

    /** Whether the condition holds yet (a table being restored may be missing for a moment). */
    private static boolean holds(Callable<Boolean> done) {
        try {
            return done.call();
        } catch (Exception e) {
            return false;
        }
    }
}
