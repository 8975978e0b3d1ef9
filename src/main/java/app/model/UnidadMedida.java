package app.model;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A unit of measure: a row of unidades_medida. A protected unit (UnitType's, such as 1000 units)
 * is never deleted; deleting sets borrado. Two units are equal when their ids are.
 */
public class UnidadMedida {
    private int id;
    private String name;
    private String abbreviation;
    private boolean protegida;
    private boolean deleted;

    /** The units that match where (SQL, e.g. "borrado = 0"), by name. */
    public static List<UnidadMedida> find(String where) throws SQLException {
        List<UnidadMedida> result = new ArrayList<>();
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT * FROM unidades_medida WHERE " + where + " ORDER BY NOMBRE");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                UnidadMedida u = new UnidadMedida();
                u.id = rs.getInt("ID");
                u.name = rs.getString("NOMBRE");
                u.abbreviation = rs.getString("ABREVIACION");
                u.protegida = rs.getInt("PROTEGIDA") != 0;
                u.deleted = rs.getInt("BORRADO") != 0;
                result.add(u);
            }
        }
        return result;
    }

    public static UnidadMedida findById(int id) throws SQLException {
        List<UnidadMedida> list = find("ID = " + id);
        return list.isEmpty() ? null : list.get(0);
    }

    public static UnidadMedida fromUnitType(UnitType type) throws SQLException {
        return findById(type.getId());
    }

    /** Inserts a new unit (id 0) and takes its id, or updates a stored one. */
    public void save() throws SQLException {
        String sql = "unidades_medida SET NOMBRE = ?, ABREVIACION = ?, PROTEGIDA = ?, BORRADO = ?";
        try (PreparedStatement ps = id == 0 ? DatabaseHelper.prepareForInsert("INSERT INTO " + sql, Statement.RETURN_GENERATED_KEYS)
                : DatabaseHelper.prepare("UPDATE " + sql + " WHERE ID = " + id)) {
            ps.setString(1, name);
            ps.setString(2, abbreviation);
            ps.setInt(3, protegida ? 1 : 0);
            ps.setInt(4, deleted ? 1 : 0);
            ps.executeUpdate();
            if (id == 0) {
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next()) id = keys.getInt(1);
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public boolean isProtected() {
        return protegida;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnidadMedida && ((UnidadMedida) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
