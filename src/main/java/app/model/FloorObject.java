/*
 * Loads rows of the objetos table into plain value objects, either from a shared static cache or
 * by building a select statement on each call. findAll and findByRoom choose between the cache and
 * the database. query builds the SQL, binds string parameters and passes the statement to
 * queryList, which maps each row through fromResultSet. The cache is filled by findAll only while
 * cacheEnabled is true, and cached lookups filter that list in memory. Width and height are scaled
 * by the PORCENTAJEDISENOZONAS setting when it is active.
 */
package app.model;

import com.bratatix.tpvand2.DatabaseHelper;

import app.util.ObjectUtils2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FloorObject {
    private static String tableName = "objetos";
    /**
     * Column names in select order. fromResultSet reads them by these indexes, so adding or moving
     * a column means updating both this array and the matching index there.
     */
    private static String[] columns = {
            /*  0 */ "id",
            /*  1 */ "nombre",
            /*  2 */ "numero",
            /*  3 */ "imagen",
            /*  4 */ "sala",
            /*  5 */ "izq",
            /*  6 */ "arr",
            /*  7 */ "estado",
            /*  8 */ "tipo",
            /*  9 */ "imagen_ocu",
            /* 10 */ "imagen_pos",
            /* 11 */ "coloreti",
            /* 12 */ "alto",
            /* 13 */ "ancho",
            /* 14 */ "ptosventa",
            /* 15 */ "puntoventa",
    };
    /**
     * Shared by all callers. When true, findAll stores its first database result in cache, and
     * later lookups filter that list instead of querying again.
     */
    public static boolean cacheEnabled;
    public static List<FloorObject> cache;

    int id;
    String name;
    int number;
    String image;
    int room;
    int left;
    int top;
    String status;
    int type;
    String occupiedImage;
    String positionImage;
    String color;
    Integer height;
    Integer width;
    String salePoints;
    Integer salePoint;

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    public int getTop() {
        return top;
    }

    public static List<FloorObject> findAll() throws SQLException {
        // A new list is returned on each call so callers can change it without touching the cache,
        // but the FloorObject instances inside are the cached ones.
        if (cacheEnabled && cache != null) return new ArrayList<>(cache);

        // The always-true condition fills the where clause that query always appends, so every row
        // is selected.
        final List<FloorObject> result = queryWhere("1=1", null);
        if (cacheEnabled) cache = new ArrayList<>(result);
        return result;
    }

    public static List<FloorObject> findByRoom(int room) throws SQLException {
        // The cached path keeps the cache order and does no sort, while the database path orders
        // by numero.
        if (cacheEnabled) {
            final List<FloorObject> list = new ArrayList<>();
            for (FloorObject value : findAll()) {
                if (value.getRoom() == room) list.add(value);
            }
            return list;
        }

        return query("sala = " + Integer.toString(room), null, "numero", null);
    }

    public static List<FloorObject> queryList(PreparedStatement statement) throws SQLException {
        final List<FloorObject> result = new ArrayList<>();

        final ResultSet rs = statement.executeQuery();
        try {
            while (rs.next()) {
                final FloorObject value = fromResultSet(rs);
                result.add(value);
            }
        } finally {
            // The result set is closed even when mapping a row throws; the statement itself is
            // left for the caller to close.
            rs.close();
        }
        return result;
    }

    public static FloorObject fromResultSet(ResultSet rs) throws SQLException {
        final FloorObject value = new FloorObject();
        value.id = rs.getInt(columns[0]);
        value.name = rs.getString(columns[1]);
        value.number = rs.getInt(columns[2]);
        value.image = rs.getString(columns[3]);
        value.room = rs.getInt(columns[4]);
        value.left = rs.getInt(columns[5]);
        value.top = rs.getInt(columns[6]);
        value.status = rs.getString(columns[7]);
        value.type = rs.getInt(columns[8]);
        value.occupiedImage = rs.getString(columns[9]);
        value.positionImage = rs.getString(columns[10]);
        value.color = rs.getString(columns[11]);
        // Sizes are scaled by a configured percentage when that setting is active
        if (ConstantTable.PORCENTAJEDISENOZONAS.isActive()) {
            // Example: an ancho of 200 with a setting of 75 gives 200 * 0.75 = 150. The cast
            // truncates, so 201 also gives 150.
            value.width = (int) (ObjectUtils2.defaultIfNull(rs.getInt(columns[13]), 0) * (ConstantTable.PORCENTAJEDISENOZONAS.getDoubleValue() / 100.0));
        } else {
            value.width = rs.getInt(columns[13]);
        }
        // wasNull refers to the last column read, which is ancho in either branch, so an SQL NULL
        // width becomes null rather than 0.
        if (rs.wasNull()) value.width = null;
        if (ConstantTable.PORCENTAJEDISENOZONAS.isActive()) {
            value.height = (int) (ObjectUtils2.defaultIfNull(rs.getInt(columns[12]), 0) * (ConstantTable.PORCENTAJEDISENOZONAS.getDoubleValue() / 100.0));
        } else {
            value.height = rs.getInt(columns[12]);
        }
        value.salePoints = rs.getString(columns[14]);
        value.salePoint = rs.getInt(columns[15]);
        // A NULL puntoventa is kept as null so it stays distinct from sale point 0.
        if (rs.wasNull()) value.salePoint = null;
        return value;
    }

    public static List<FloorObject> query(String where, Iterable<String> params, String order, Integer limit) throws SQLException {
        String sql = "select ";
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sql += ",";
            sql += "`";
            // Each column is wrapped in backticks with any embedded backticks doubled, giving
            // `id`,`nombre`,…; the where and order texts are appended exactly as given.
            sql += columns[i].replaceAll("`", "``");
            sql += "`";
        }
        sql += " from `";
        sql += tableName;
        sql += "` where ";
        sql += where;
        if (order != null) {
            sql += " order by ";
            sql += order;
        }
        if (limit != null) {
            sql += " limit ";
            sql += limit;
        }

        final PreparedStatement statement = DatabaseHelper.getConnection().prepareStatement(sql);
        try {
            if (params != null) {
                int i = 1;
                // Parameters are bound as strings to placeholders 1, 2, … in iteration order, so
                // their count must match the question marks in where.
                for (String param : params) {
                    statement.setString(i++, param);
                }
            }

            return queryList(statement);
        } finally {
            // queryList has already built the whole list by this point, so closing the statement
            // does not affect the returned objects.
            statement.close();
        }
    }

    public static List<FloorObject> queryWhere(String where, Iterable<String> params) throws SQLException {
        return query(where, params, null, null);
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getLeft() {
        return left;
    }

    public String getName() {
        return name;
    }

    public int getRoom() {
        return room;
    }
}
