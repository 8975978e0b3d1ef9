/*
 * Wraps a FlowControl so that list widgets show its enum constant name.
 */
package app.printersettings;

import tty.FlowControl;

class EnumItem {
    FlowControl mode;

    public EnumItem(FlowControl mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return mode.name();
    }
}
