package app.printersettings;

import com.bratatix.loomis.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Each click builds a new AlertDialog.Builder from R.string.helpTitle, the OK string and R.layout.helpLayout. The
 * layout is inflated with no parent, so its root layout params are not applied.
 */
class ShowHelpDialogListener implements View.OnClickListener {

    final ConnectionFormView owner;

    ShowHelpDialogListener(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(owner.context)
                .setTitle(R.string.helpTitle)
                .setPositiveButton(android.R.string.ok, null)
                .setView(
                        ((LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.helpLayout, null, false))
                .show();
    }
}
