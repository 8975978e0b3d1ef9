package app.model;

import app.util.ParseUtils2;
import app.util.TextUtils2;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A zone (room, section): a row of zonas. Its ID is the section id that accounts (p1011997.id_seccion)
 * and tables (mesas.sala) refer to; TIPO 1 is a zone with a table map; TARIFA is its price level.
 */
public class Zona {

    private int id;
    private String name;
    private int type;
    private String image;
    private String tariff;

    static Zona fromResultSet(ResultSet rs) throws SQLException {
        Zona z = new Zona();
        z.id = rs.getInt("ID");
        z.name = rs.getString("NOMBRE");
        z.type = rs.getInt("TIPO");
        z.image = rs.getString("IMAGEN");
        z.tariff = rs.getString("TARIFA");
        return z;
    }

    static List<Zona> fromQuery(String where) throws SQLException {
        List<Zona> result = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT * FROM zonas WHERE " + where + " ORDER BY CAST(CODIGO AS UNSIGNED), ID");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                result.add(fromResultSet(rs));
            }
        }
        return result;
    }

    public static List<Zona> findAll() throws SQLException {
        return fromQuery("1=1");
    }

    /** The zones of ids, none for an empty list. */
    public static List<Zona> findByIds(List<Integer> ids) throws SQLException {
        if (ids.isEmpty()) return new ArrayList<>();
        return fromQuery("ID IN (" + TextUtils2.join(ids, ",") + ")");
    }

    public static Zona findById(int id) throws SQLException {
        List<Zona> list = fromQuery("ID = " + id);
        return list.isEmpty() ? null : list.get(0);
    }

    public static Zona get(int id) throws SQLException {
        return findById(id);
    }

    public int getId() {
        return id;
    }

    public int getSectionId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNombre() {
        return name;
    }

    public String getDescription() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getTipoZona() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getImagePath() {
        return image;
    }

    public String getTariff() {
        return tariff;
    }

    public int getTarifa() {
        return ParseUtils2.parseIntLenient(tariff, 0);
    }

    /** The zone's price level: its tariff. */
    public String getNivelPrecio() {
        return tariff;
    }
}
