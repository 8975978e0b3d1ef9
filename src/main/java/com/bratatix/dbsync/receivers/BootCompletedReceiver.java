/*
 * Reacts to a broadcast by starting MainService as a foreground service. When
 * AppFlags.numserieRequired is set and a marker file under the external storage tpv folder does
 * not exist, it also opens the numserie activity.
 */
package com.bratatix.dbsync.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.bratatix.dbsync.MainService;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.numserie;

import java.io.File;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, android.content.Intent intent) {
        ContextCompat.startForegroundService(context, new android.content.Intent(context, MainService.class));

        File file = new File(Environment.getExternalStorageDirectory().toString() + "/tpv/154897574");
        if (AppFlags.numserieRequired) {
            if (!file.exists()) {
                Intent intentnum = new Intent(context, numserie.class);
                // A receiver's context is not an activity, so the activity must be started in a
                // new task.
                intentnum.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentnum);

            }
        }
    }

}
