package zutils.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.core.UiThread;

/** Opens the system setting that lets the app install updates, when it is not allowed yet. */
public class CheckInstallPermissionActivity extends Activity {

    /** true if the app may install packages; otherwise opens this screen and returns false. */
    public static boolean isGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || UiThread.getContext().getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        Intent i = new Intent(UiThread.getContext(), CheckInstallPermissionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiThread.getContext().startActivity(i);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName())));
        finish();
    }
}
