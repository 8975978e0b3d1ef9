package app.printersettings;

import app.res.Strings;

import android.view.View;

import androidx.appcompat.app.z_2;

/**
 * Each click builds a new z_2 from Strings.infoTitle and the OK string. No custom view is
 * inflated.
 */
class ShowInfoDialogListener implements View.OnClickListener {

    final ConnectionFormView owner;

    ShowInfoDialogListener(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        new z_2(owner.context)
                .h(Strings.infoTitle)
                .m(android.R.string.ok, null)
                .t();
    }
}
