package app.printersettings;

import app.res.LayoutIds;
import app.res.Strings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.z_2;

/**
 * Each click builds a new z_2 from Strings.helpTitle, the OK string and LayoutIds.helpLayout. The
 * layout is inflated with no parent, so its root layout params are not applied.
 */
class ShowOkDialogListener implements View.OnClickListener {

    final ConnectionFormView owner;

    ShowOkDialogListener(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        new z_2(owner.context)
                .h(Strings.helpTitle)
                .m(android.R.string.ok, null)
                .s(
                        ((LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(LayoutIds.helpLayout, null, false))
                .t();
    }
}
