/*
 * Callback contract that receives one DrawerError through its single onError method.
 */
package drawer.callback;

import com.bratatix.cajonaut.error.DrawerError;

public interface DrawerErrorListener {
    void onError(DrawerError drawerError);
}
