/*
 * Callback that is handed the MenuItem that was clicked.
 */
package app.ui2;

import android.view.MenuItem;

public interface MenuCallback {
    void onMenuItemClick(MenuItem menuItem);
}
