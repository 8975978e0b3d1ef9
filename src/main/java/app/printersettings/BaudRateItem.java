/*
 * Wraps a BaudRate for list display: the default rate shows a resource label, and any other rate
 * shows its number.
 */
package app.printersettings;

import com.bratatix.loomis.R;

import tty.BaudRate;

import app.ui.ResourceUtils;

class BaudRateItem {
    BaudRate baudRate;

    public BaudRateItem(BaudRate baudRate) {
        this.baudRate = baudRate;
    }

    @Override
    public String toString() {
        return baudRate == BaudRate.BAUD_RATE_DEFAULT
                ? ResourceUtils.getString2(R.string.defaultBaudRate)
                : Integer.toString(baudRate.getValue());
    }
}
