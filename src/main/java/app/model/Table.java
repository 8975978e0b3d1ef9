/*
 * Loads rows of the mesas table into Table value objects, either from a shared static cache or
 * with a select built per call. Lookups by id, by number with excluded rooms, and by room each
 * pick the cache when cacheEnabled is true and filter findAll in memory; otherwise they build a
 * where clause and go through query, queryList and fromResultSet. The cache is filled only by
 * findAll. Width and height are scaled by the PORCENTAJEDISENOZONAS setting when it is active, and
 * null database sizes stay null.
 */
package app.model;

import com.bratatix.tpvand2.DatabaseHelper;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import app.util.TextUtils2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Table {
    private static String tableName = "mesas";
    /**
     * Column names in select order. fromResultSet reads them by these indexes, so both places must
     * change together.
     */
    private static String[] columns = {
            /*  0 */ "id",
            /*  1 */ "id2",
            /*  2 */ "nombre",
            /*  3 */ "numero",
            /*  4 */ "id_cliente",
            /*  5 */ "imagen",
            /*  6 */ "sala",
            /*  7 */ "izq",
            /*  8 */ "arr",
            /*  9 */ "estado",
            /* 10 */ "tipo",
            /* 11 */ "imagen_ocu",
            /* 12 */ "imagen_pos",
            /* 13 */ "coloreti",
            /* 14 */ "ancho",
            /* 15 */ "alto",
            /* 16 */ "ptosventa",
            /* 17 */ "puntoventa",
    };
    /**
     * Shared by all callers. When true, findAll caches its first database result, and every find
     * method filters that list instead of querying.
     */
    public static boolean cacheEnabled;
    public static List<Table> cache;

    int id;
    String externalId;
    String name;
    int number;
    int clientId;
    String image;
    int room;
    int left;
    int top;
    String status;
    int type;
    String occupiedImage;
    String positionImage;
    String color;
    Integer width;
    Integer height;
    String salePoints;
    Integer salePoint;

    public String getColor() {
        return color;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    public int getTop() {
        return top;
    }

    public int getColorValue() {
        // The color text is parsed as an integer, and 0 is returned when ParseUtils2 cannot parse
        // it.
        return ParseUtils2.parseIntOrDefault(getColor(), 0);
    }

    public static List<Table> findAll() throws SQLException {
        // A fresh list of the cached instances is returned, so callers may add or remove entries
        // without altering the cache.
        if (cacheEnabled && cache != null) return new ArrayList<>(cache);

        final List<Table> result = queryWhere("1=1", null);
        if (cacheEnabled) cache = new ArrayList<>(result);
        return result;
    }

    public static Table findById(int id) throws SQLException {
        if (cacheEnabled) {
            // On the cached path the shared cached instance itself is returned, and null is
            // returned when no id matches.
            for (Table value : findAll()) {
                if (value.getId() == id) return value;
            }
            return null;
        }

        final List<Table> result = findWhere("id = " + Integer.toString(id));
        // Only the first row is used when more than one matches, and null is returned when none
        // does.
        return result.size() > 0 ? result.get(0) : null;
    }

    public static List<Table> findByNumberExcluding(int number, List<Integer> excludedRooms) throws SQLException {
        if (cacheEnabled) {
            final List<Table> result = new ArrayList<>();
            for (Table value : findAll()) {
                if (value.getNumber() != number) continue;
                // A table is kept only if its number matches and its room is not in excludedRooms;
                // an empty list excludes nothing.
                if (excludedRooms.contains(value.getRoom())) continue;
                result.add(value);
            }
            return result;
        }

        // An empty exclusion list gets its own query, since "NOT IN ()" would not be valid SQL.
        if (excludedRooms.isEmpty()) return findWhere("numero = " + Integer.toString(number));
        // Example: number 5 with rooms [2, 3] gives "numero = 5 AND sala NOT IN (2,3)", with the
        // rooms joined by TextUtils2.join and a comma separator.
        return findWhere("numero = " + Integer.toString(number) + " AND sala NOT IN (" + TextUtils2.join(excludedRooms, ",") + ")");
    }

    public static List<Table> findByRoom(int room) throws SQLException {
        if (cacheEnabled) {
            final List<Table> list = new ArrayList<>();
            for (Table value : findAll()) {
                if (value.getRoom() == room) list.add(value);
            }
            // The cached result is sorted with TerminalOrderComparator, while the database path
            // orders by numero; the two paths may therefore give different orders.
            Collections.sort(list, new TerminalOrderComparator());
            return list;
        }

        // The room is bound as a string parameter to the single placeholder rather than being
        // written into the SQL.
        return query("sala = ?", TextUtils2.toStrings(room), "numero", null);
    }

    public static List<Table> queryList(PreparedStatement statement) throws SQLException {
        final List<Table> result = new ArrayList<>();

        final ResultSet rs = statement.executeQuery();
        try {
            while (rs.next()) {
                final Table value = fromResultSet(rs);
                result.add(value);
            }
        } finally {
            // The result set is closed even if mapping a row throws; closing the statement is left
            // to query.
            rs.close();
        }
        return result;
    }

    public static Table fromResultSet(ResultSet rs) throws SQLException {
        final Table value = new Table();
        value.id = rs.getInt(columns[0]);
        value.externalId = rs.getString(columns[1]);
        value.name = rs.getString(columns[2]);
        value.number = rs.getInt(columns[3]);
        value.clientId = rs.getInt(columns[4]);
        value.image = rs.getString(columns[5]);
        value.room = rs.getInt(columns[6]);
        value.left = rs.getInt(columns[7]);
        value.top = rs.getInt(columns[8]);
        value.status = rs.getString(columns[9]);
        value.type = rs.getInt(columns[10]);
        value.occupiedImage = rs.getString(columns[11]);
        value.positionImage = rs.getString(columns[12]);
        value.color = rs.getString(columns[13]);
        // Sizes are scaled by a configured percentage when that setting is active
        if (ConstantTable.PORCENTAJEDISENOZONAS.isActive()) {
            // Example: an ancho of 200 with a setting of 75 gives 150; the cast truncates, so 201
            // also gives 150.
            value.width = (int) (ObjectUtils2.defaultIfNull(rs.getInt(columns[14]), 0) * (ConstantTable.PORCENTAJEDISENOZONAS.getDoubleValue() / 100.0));
        } else {
            value.width = rs.getInt(columns[14]);
        }
        // wasNull reflects the last column read, ancho, in either branch, so an SQL NULL width
        // becomes null rather than 0.
        if (rs.wasNull()) value.width = null;
        if (ConstantTable.PORCENTAJEDISENOZONAS.isActive()) {
            value.height = (int) (ObjectUtils2.defaultIfNull(rs.getInt(columns[15]), 0) * (ConstantTable.PORCENTAJEDISENOZONAS.getDoubleValue() / 100.0));
        } else {
            value.height = rs.getInt(columns[15]);
        }
        // The same check for alto keeps a NULL height as null.
        if (rs.wasNull()) value.height = null;
        value.salePoints = rs.getString(columns[16]);
        value.salePoint = rs.getInt(columns[17]);
        // A NULL puntoventa stays null so it is distinct from sale point 0.
        if (rs.wasNull()) value.salePoint = null;
        return value;
    }

    public static List<Table> query(String where, Iterable<String> params, String order, Integer limit) throws SQLException {
        String sql = "select ";
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sql += ",";
            sql += "`";
            // Each column is wrapped in backticks with embedded backticks doubled; where, order
            // and limit are appended as given.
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

        final PreparedStatement statement = DatabaseHelper.prepare(sql);
        final List<Table> result;
        try {
            if (params != null) {
                int i = 1;
                // Parameters bind as strings to placeholders 1, 2, … in iteration order, so their
                // count must match the question marks.
                for (String param : params) {
                    statement.setString(i++, param);
                }
            }

            result = queryList(statement);
        } finally {
            // The list is complete before the statement closes, so the returned objects do not
            // depend on it.
            statement.close();
        }
        return result;
    }

    public static List<Table> findWhere(String where) throws SQLException {
        return queryWhere(where, null);
    }

    public static List<Table> queryWhere(String where, Iterable<String> params) throws SQLException {
        return query(where, params, null, null);
    }

    public int getId() {
        return id;
    }

    public String getExternalId() {
        return externalId;
    }

    public int getClientId() {
        return clientId;
    }

    public String getImage() {
        return image;
    }

    public String getOccupiedImage() {
        return occupiedImage;
    }

    public String getPositionImage() {
        return positionImage;
    }

    public Table setPositionImage(String positionImage) {
        this.positionImage = positionImage;
        return this;
    }

    public int getLeft() {
        return left;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getRoom() {
        return room;
    }
}
