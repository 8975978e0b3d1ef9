package zutils.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core.UiThread;

/**
 * Asks for the dangerous permissions of the manifest that are not granted yet, then closes and
 * starts the app again.
 */
public class CheckPermissionsActivity extends Activity {

    static String[] pendingPermissions() {
        Context c = UiThread.getContext();
        List<String> pending = new ArrayList<>();
        try {
            PackageManager pm = c.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) {
                for (String p : pi.requestedPermissions) {
                    if (c.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) continue;
                    try {
                        PermissionInfo info = pm.getPermissionInfo(p, 0);
                        if (info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS) pending.add(p);
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return pending.toArray(new String[0]);
    }

    public static boolean hasPendingPermissions() {
        return pendingPermissions().length > 0;
    }

    /** true if nothing is missing; otherwise opens the request screen and returns false. */
    public static boolean check() {
        if (!hasPendingPermissions()) {
            return true;
        }
        Intent i = new Intent(UiThread.getContext(), CheckPermissionsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiThread.getContext().startActivity(i);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(pendingPermissions(), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        UiThread.restartApp();
    }
}
