package app.printersettings;

import com.bratatix.loomis.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Each click builds a new AlertDialog.Builder from R.string.otherTitle, the OK string and R.layout.otherLayout.
 * The layout is inflated with no parent.
 */
class ShowOtherDialogListener implements View.OnClickListener {

    final ConnectionFormView owner;

    ShowOtherDialogListener(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(owner.context)
                .setTitle(R.string.otherTitle)
                .setPositiveButton(android.R.string.ok, null)
                .setView(
                        ((LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.otherLayout, null, false))
                .show();
    }
}
