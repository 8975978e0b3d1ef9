package com.bratatix.tpvand2;

import app.log.ErrorLog;
import app.model.ScreenButton;

import java.sql.SQLException;

/**
 * Finds the app's own definition of a button: the main button (botones, principal) of that name.
 */
public class ResourceLookup {
    /** null when there is no main button of that name or it can't be read. */
    public static ButtonInfo findButton(String name) {
        try {
            ScreenButton main = ScreenButton.findMainByName(name);
            return main == null ? null : new ButtonInfo(main.getBackColorCode(), main.getTextColorCode());
        } catch (SQLException e) {
            ErrorLog.e("Error leyendo el boton principal " + name, e);
            return null;
        }
    }
}
