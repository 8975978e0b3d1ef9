package com.bratatix.tpvand2;

import app.log.ErrorLog;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** The function buttons of the sales screen (botones, PRINCIPAL=1): a tap shows or hides one. */
public class botones_config extends TablaListActivity {

    @Override
    String query() { return "SELECT ID, CONCAT(IFNULL(TEXTO, NOMBRE), IF(OCULTO = 1, ' (OCULTO)', '')) FROM botones WHERE PRINCIPAL = 1 ORDER BY PANEL, ORDEN"; }

    @Override
    Class<?> editor() { return null; }

    @Override
    void open(String id) {
        try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE botones SET OCULTO = IF(OCULTO = 1, 0, 1) WHERE ID = ?")) {
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            ErrorLog.e("Error cambiando el boton " + id, e);
        }
        refresh();
    }
}
