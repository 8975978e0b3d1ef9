/*
 * One-shot broadcast receiver for a single USB permission request; when its broadcast arrives it
 * unregisters itself from the application context and then runs the optional callback it was built
 * with.
 */
package usb.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PermissionReceiver extends BroadcastReceiver {
    final UsbPrinter connection;
    final Runnable callback;

    PermissionReceiver(UsbPrinter connection, Runnable callback) {
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first keeps each receiver single-use; requestPermission registers a new
        // one, under a fresh action, for every request.
        context.getApplicationContext().unregisterReceiver(this);
        if (callback != null) {
            callback.run();
        }
    }
}
