/*
 * When a view loses focus, turns the text of the form's Bluetooth address field to upper case. It
 * always changes that field, not the view it is given.
 */
package app.printersettings;

import android.view.View;
import android.widget.EditText;

class UppercaseOnFocusLoss implements View.OnFocusChangeListener {

    final ConnectionFormView owner;

    UppercaseOnFocusLoss(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            EditText field = owner.bluetoothAddressField;
            field.setText(field.getText().toString().toUpperCase());
        }
    }
}
