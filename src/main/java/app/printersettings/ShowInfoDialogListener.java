package app.printersettings;

import com.bratatix.loomis.R;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Each click builds a new AlertDialog.Builder from R.string.infoTitle and the OK string. No custom view is
 * inflated.
 */
class ShowInfoDialogListener implements View.OnClickListener {

    final ConnectionFormView owner;

    ShowInfoDialogListener(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(owner.context)
                .setTitle(R.string.infoTitle)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
