package app.printersettings;

import android.view.View;

class ShowSettingsClick implements View.OnClickListener {

    final ConnectionFormView owner;

    ShowSettingsClick(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.submit();
    }
}
