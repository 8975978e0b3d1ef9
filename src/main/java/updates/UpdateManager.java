package updates;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.ui.AlertDialogUtils;

import java.io.File;

/**
 * Installs an update of the app: the package left in tpv/actualizaciones of the external storage
 * (tpv.apk for the TPV, pda.apk for the PDA) goes to the system's package installer.
 */
public class UpdateManager {

    public static void updateTpv(Activity activity) {
        install(activity, "tpv.apk");
    }

    public static void updatePda(Activity activity) {
        install(activity, "pda.apk");
    }

    static void install(Activity activity, String name) {
        File apk = new File(Environment.getExternalStorageDirectory(), "tpv/actualizaciones/" + name);
        if (!apk.exists()) {
            AlertDialogUtils.showErrorMessage(activity, "No hay ninguna actualización en " + apk.getAbsolutePath());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, "com.example.tpv.provider", apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
