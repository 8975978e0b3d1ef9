package app.migration;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.Tpvand2Application;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The buttons part of a PDA configuration file ("botones" beside "parametros"): one object per
 * ID_BOTON holding the button's columns. Each is written onto this terminal's row of that button.
 */
public class BotonesStore {
    static final List<String> COLUMNS = Arrays.asList("NOMBRE", "TEXTO", "TEXTO2", "ORDEN", "OCULTO", "XANCHO", "XALTO", "PANEL",
            "IMAGEN", "COLORTEXTO", "COLORFONDO", "MODOIMAGEN");

    public static void importBotones(JsonObject botones) throws SQLException {
        if (botones == null) return;
        for (Map.Entry<String, JsonElement> boton : botones.entrySet()) {
            for (Map.Entry<String, JsonElement> campo : boton.getValue().getAsJsonObject().entrySet()) {
                String column = campo.getKey().toUpperCase();
                if (!COLUMNS.contains(column)) continue;
                try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE botones SET " + column + " = ? WHERE ID_BOTON = ? AND CLAVE_PASO = ?")) {
                    ps.setString(1, campo.getValue().isJsonNull() ? null : campo.getValue().getAsString());
                    ps.setString(2, boton.getKey());
                    ps.setString(3, Tpvand2Application.getClavePaso());
                    ps.executeUpdate();
                }
            }
        }
    }
}
