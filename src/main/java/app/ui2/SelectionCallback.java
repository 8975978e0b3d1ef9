/*
 * Callback that is handed the OptionsMenuItem the user picked.
 */
package app.ui2;

import com.bratatix.tpvand2.dialogs.OptionsMenuItem;

public interface SelectionCallback {
    void onSelected(OptionsMenuItem optionsMenuItem);
}
