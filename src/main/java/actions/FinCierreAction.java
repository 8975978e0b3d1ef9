package actions;

import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import app.backup.BackupReader;
import app.model.ConstantTable;
import callback.TaskResultListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What runs when a closing ends: with COPIAENCIERRE on, a backup of the database into RUTACOPIAS
 * (the storage's copias folder when it is empty), one zip a closing. The listener hears how it
 * ended; with no backup to make it hears success at once.
 */
public class FinCierreAction {

    public void run(FragmentActivity activity, boolean showMessage, boolean showError, TaskResultListener listener) {
        if (!ConstantTable.COPIAENCIERRE.isEnabled()) {
            listener.onSuccess();
            return;
        }
        String ruta = ConstantTable.RUTACOPIAS.stringValue().trim();
        File dir = ruta.isEmpty() ? new File(Environment.getExternalStorageDirectory(), "copias") : new File(ruta);
        dir.mkdirs();
        String nombre = "cierre_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".zip";
        new BackupReader().create(activity, new File(dir, nombre).getPath(), showMessage, showError, listener);
    }
}
