/*
 * Stand-in for the PAX NeptuneLite / DAL device SDK (a vendor jar that no registry serves): only
 * the members that app/printer4/NeptunePrinter and the com/pax files of the tree use. No device
 * behind it: see IPrinter for what its printer does.
 */
package com.pax.dal.utils;

import java.util.Locale;

public class Utils {
    /** Whether the device speaks Chinese, which picks the messages of the SDK errors. */
    public static boolean isZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
