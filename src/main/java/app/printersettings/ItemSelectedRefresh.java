/*
 * Calls the owner form's updateVisibility each time an attached adapter view selects an item. When
 * nothing is selected, it does nothing.
 */
package app.printersettings;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedRefresh implements AdapterView.OnItemSelectedListener {

    final ConnectionFormView owner;

    ItemSelectedRefresh(ConnectionFormView owner) {
        this.owner = owner;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        owner.updateVisibility();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
