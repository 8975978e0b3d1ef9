package app.model;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A product family (table fa011997) as the transfer and order screens show it in their families
 * grid: picking one lists its articles.
 */
public class Familia {
    private int id;
    private String nombre;

    public Familia(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    /** The visible families (OCULTA unset or 0), in code order. */
    public static List<Familia> findVisible() throws SQLException {
        List<Familia> result = new ArrayList<>();
        PreparedStatement ps = DatabaseHelper.prepareStatement("SELECT ID, NOMBRE FROM fa011997 WHERE (OCULTA IS NULL OR OCULTA = 0) ORDER BY CAST(CODIGO AS UNSIGNED), ID");
        try (ResultSet rs = ps.executeQuery()) {
            while (rs.next()) result.add(new Familia(rs.getInt(1), rs.getString(2)));
        } finally {
            ps.close();
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return nombre;
    }
}
