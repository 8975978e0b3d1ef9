/*
 * Opens the TCP device list. updateTcpText writes the returned address string, unchanged, into the
 * form's eco address field.
 */
package app.printersettings;

import android.view.View;

import com.bratatix.sofyprinting.activities.TcpDeviceListActivity;

class TcpPickerClick implements View.OnClickListener {

    final ConnectionFormView owner;

    TcpPickerClick(ConnectionFormView owner) {
        this.owner = owner;
    }

    private void updateTcpText(String ipp) {
        owner.ecoAddressField.setText(ipp);
    }

    @Override
    public void onClick(View v) {
        TcpDeviceListActivity.start(owner.context, ipp -> updateTcpText(ipp));
    }
}
