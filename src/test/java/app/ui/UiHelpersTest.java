package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.ainformes_editor.EditBlockFormatActivity;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;
import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import filepicker.FilePickerCallback;
import picker.FilePicker;

/** The options menu dialog and the file picker, opened from a screen of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiHelpersTest {

    private Activity screen() {
        return Robolectric.buildActivity(EditBlockFormatActivity.class).setup().get();
    }

    @Test
    public void optionsMenuShowsItsChoicesAndAnswersTheTappedOne() {
        Activity screen = screen();
        List<MenuItem> chosen = new ArrayList<>();
        OptionsMenuDialog dlg = new OptionsMenuDialog(screen, (app.ui2.MenuCallback) chosen::add);
        dlg.add(0, 1, 0, "Ordenar por Nombre").setIcon(R.drawable.ordenalfabetico);
        dlg.add(0, 2, 0, "Ordenar por orden de creacion").setIcon(R.drawable.ordenfecha);
        dlg.show();
        ShadowLooper.idleMainLooper();

        ListView list = dlg.findViewById(R.id.optionsMenuList);
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Ordenar por orden de creacion",
                ((TextView) second.findViewById(R.id.optionsMenuText)).getText().toString());
        assertNotNull(((android.widget.ImageView) second.findViewById(R.id.optionsMenuIcon)).getDrawable());

        second.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen.size());
        assertEquals(2, chosen.get(0).getItemId());
        assertTrue(!dlg.isShowing());
    }

    @Test
    public void filePickerReturnsTheTappedFile() throws Exception {
        File dir = Files.createTempDirectory("picker").toFile();
        File sub = new File(dir, "copias");
        sub.mkdir();
        File zip = new File(sub, "copia.zip");
        zip.createNewFile();

        Activity screen = screen();
        List<Uri> picked = new ArrayList<>();
        FilePicker.open(screen, FilePickerActivity.class, false, false, false,
                AbstractFilePickerActivity.MODE_FILE, dir.getPath(), new FilePickerCallback() {
                    public void onFilePicked(Uri file) { picked.add(file); }
                    public void onFilesPicked(List<Uri> files) { }
                    public void onPickCancelled() { picked.add(null); }
                });

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<FilePickerActivity> picker =
                Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup();
        FilePickerActivity pa = picker.get();
        // The start folder lists its parent ("..") and then "copias/"; open it, then tap the file.
        assertEquals(sub, pa.getPickerFragment().getEntries().get(1));
        pa.getPickerFragment().onEntryClick(1);
        assertEquals(zip, pa.getPickerFragment().getEntries().get(1));
        pa.getPickerFragment().onEntryClick(1);
        assertTrue(pa.isFinishing());

        Intent result = shadowOf(pa).getResultIntent();
        shadowOf(screen).receiveResult(started.intent, shadowOf(pa).getResultCode(), result);
        assertEquals(1, picked.size());
        assertEquals(zip.getPath(), filepicker.FileUriHelper.toFile(picked.get(0)).getPath());
    }
}
