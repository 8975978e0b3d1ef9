/*
 * Callback contract delivering a DrawerError together with a DrawerResponse in one call.
 */
package drawer.callback;

import com.bratatix.cajonaut.error.DrawerError;

import drawer.DrawerResponse;

public interface DrawerResultListener {
    void onResult(DrawerError drawerError, DrawerResponse drawerResponse);
}
