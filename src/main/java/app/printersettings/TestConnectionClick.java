/*
 * Passes clicks to the owner form's submit method, so this button follows the form's usual submit
 * path.
 */
package app.printersettings;

import android.view.View;

class TestConnectionClick implements View.OnClickListener {

    final ConnectionFormView owner;

    TestConnectionClick(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.submit();
    }
}
