package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.colores;
import com.bratatix.tpvand2.opciones;
import com.bratatix.tpvand2.pendientes;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The options menu dialog and the file picker, opened from the screens of the app that use them. */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    private static final String DB = "tpv_uihelperstest";

    @Before
    public void database() throws Exception {
        pendientes.database = TestDatabase.fresh(DB);
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.DETALLE)).getText().toString();
    }

    @Test
    public void optionsMenuShowsItsChoicesAndAnswersTheTappedOne() {
        DatabaseHelper.execute("INSERT INTO colores (ID, NOMBRE) VALUES (1, 'ROJO'), (2, 'AZUL')");
        colores screen = Robolectric.buildActivity(colores.class).setup().get();
        ListView rows = screen.findViewById(R.id.list_cuenta);
        assertEquals("AZUL", name(rows, 0));

        screen.findViewById(R.id.showMenuButton).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView list = dlg.findViewById(R.id.optionsMenuList);
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Ordenar por orden de creacion",
                ((TextView) second.findViewById(R.id.optionsMenuText)).getText().toString());
        assertNotNull(((ImageView) second.findViewById(R.id.optionsMenuIcon)).getDrawable());

        second.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dlg.isShowing());
        assertEquals("ROJO", name(rows, 0)); // sorted by creation now
    }

    @Test
    public void filePickerReturnsTheTappedFile() throws Exception {
        File copies = new File(Environment.getExternalStorageDirectory(), "tpv/copias");
        copies.mkdirs();
        new File(copies, "copia.zip").createNewFile();

        opciones screen = Robolectric.buildActivity(opciones.class).setup().get();
        screen.findViewById(R.id.button_restcopiasd).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), started.intent.getComponent().getClassName());

        FilePickerActivity pa = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
        // The start folder lists its parent ("..") and then the copy; tap the copy.
        assertEquals(new File(copies, "copia.zip"), pa.getPickerFragment().getEntries().get(1));
        pa.getPickerFragment().onEntryClick(1);
        assertTrue(pa.isFinishing());

        shadowOf(screen).receiveResult(started.intent, shadowOf(pa).getResultCode(), shadowOf(pa).getResultIntent());
        ShadowLooper.idleMainLooper();
        // the restore asks to confirm only once a copy was picked
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertEquals("CONFIRME QUE DESEA RESTAURAR", shadowOf(confirm).getTitle().toString());
    }
}
