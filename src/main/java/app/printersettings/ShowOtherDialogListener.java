package app.printersettings;

import app.res.LayoutIds;
import app.res.Strings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.z_2;

/**
 * Each click builds a new z_2 from Strings.otherTitle, the OK string and LayoutIds.otherLayout.
 * The layout is inflated with no parent.
 */
class ShowOtherDialogListener implements View.OnClickListener {

    final ConnectionFormView owner;

    ShowOtherDialogListener(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        new z_2(owner.context)
                .h(Strings.otherTitle)
                .m(android.R.string.ok, null)
                .s(
                        ((LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(LayoutIds.otherLayout, null, false))
                .t();
    }
}
