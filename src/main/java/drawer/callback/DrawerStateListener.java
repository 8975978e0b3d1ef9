/*
 * Callback contract reporting a DrawerError, four long status values and a USB flag together in
 * one call.
 */
package drawer.callback;

import com.bratatix.cajonaut.error.DrawerError;

public interface DrawerStateListener {
    void onDrawerStatus(DrawerError drawerError, long isConnected, long isOutOfService, long leverStatus, long cash18, boolean isUsb);
}
