package app.billing;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A datafono (card terminal) configured for this machine: its backend type (a BackendType id), the
 * host it is reached at, and what its backend needs (the Ecopaynet key; the Loomis WebLink terminal
 * and token got by pairing).
 */
public class Datafono {
    public int id;
    public String name;
    public String backendType;
    public String host;
    public String preSharedKey;
    public String terminalId;
    public String token;

    /**
     * The datafonos of the given machine (id_puesto), and those of no machine in particular (0).
     */
    public static List<Datafono> load(Connection con, int idPuesto) throws SQLException {
        List<Datafono> r = new ArrayList<>();
        try (PreparedStatement ps = con.prepareStatement("SELECT * FROM datafonos WHERE id_puesto = ? OR id_puesto = 0 ORDER BY id")) {
            ps.setInt(1, idPuesto);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Datafono d = new Datafono();
                d.id = rs.getInt("id");
                d.name = rs.getString("nombre");
                d.backendType = rs.getString("tipo");
                d.host = rs.getString("host");
                d.preSharedKey = rs.getString("clave");
                d.terminalId = rs.getString("terminal_id");
                d.token = rs.getString("token");
                r.add(d);
            }
        }
        return r;
    }

    @Override
    public String toString() {
        return name != null && !name.isEmpty() ? name : backendType;
    }
}
