/*
 * Reads and writes rows of the almacenes table, with deleted rows (borrado not 0) left out of
 * findAll and findBySalePoint. Reads pick a static cache when cacheEnabled is true, which is the
 * default here; otherwise they build SQL through query, queryList and fromResultSet. Writes go
 * through save, which chooses insert or update from the id and then drops the cache. Both writes
 * bind the same three fields in the order of columnList.
 */
package app.model;

import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Warehouse {
    private static String tableName = "almacenes";
    /**
     * Insert column order, which must match the three placeholders and the bind order in insert.
     */
    private static String columnList = "`id_puntoventa`, `nombre`, `borrado`";
    /**
     * Caching is on by default for this type, so the first findAll result is reused until save
     * clears cache.
     */
    public static boolean cacheEnabled = true;
    public static List<Warehouse> cache;

    private int id;
    private int salePointId;
    private String name;
    private boolean deleted = false;

    public int getId() {
        return id;
    }

    public int getSalePointId() {
        return salePointId;
    }

    public String getName() {
        return name;
    }

    public static List<Warehouse> findAll() throws SQLException {
        if (cacheEnabled && cache != null) return new ArrayList<>(cache);

        // Only rows not marked deleted are loaded, so a deleted warehouse is not found here.
        final List<Warehouse> result = queryWhere("borrado = 0", null);
        if (cacheEnabled) cache = new ArrayList<>(result);
        return result;
    }

    public static Warehouse findById(int id) throws SQLException {
        if (cacheEnabled) {
            // The cached instance itself is returned. Since findAll excludes deleted rows, a
            // deleted id gives null on this path.
            for (Warehouse value : findAll()) {
                if (value.getId() == id) return value;
            }
            return null;
        }

        // The uncached path has no borrado filter, so here a deleted warehouse is still returned.
        final List<Warehouse> result = findWhere("id = " + Integer.toString(id));
        return result.size() > 0 ? result.get(0) : null;
    }

    public static Warehouse requireById(int id) throws SQLException {
        final Warehouse result = findById(id);
        // The exception carries no message; callers that need a missing id reported should use
        // this instead of findById.
        if (result == null) throw new IllegalArgumentException();
        return result;
    }

    public static List<Warehouse> findBySalePoint(int salePointId) throws SQLException {
        if (cacheEnabled) {
            // findAll returns a copy, so removing entries here leaves the cache itself unchanged.
            final List<Warehouse> list = findAll();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSalePointId() != salePointId) {
                    list.remove(i);
                    // After a removal the next element shifts into index i, so i is stepped back
                    // to check it.
                    i--;
                }
            }
            // The result is sorted by ascending id to match the database path's "id asc" order.
            Collections.sort(list, (left, right) -> {
                return compareById(left, right);
            });
            return list;
        }

        return query("borrado = 0 and id_puntoventa = " + salePointId, null, "id asc", null);
    }

    private static int compareById(Warehouse left, Warehouse right) {
        return left.getId() - right.getId();
    }

    public static List<Warehouse> queryList(PreparedStatement statement) throws SQLException {
        final List<Warehouse> result = new ArrayList<>();

        final ResultSet rs = statement.executeQuery();
        // The result set is closed only when every row maps without an exception.
        while (rs.next()) {
            result.add(fromResultSet(rs));
        }
        rs.close();
        return result;
    }

    public static Warehouse fromResultSet(ResultSet rs) throws SQLException {
        final Warehouse value = new Warehouse();
        // Columns are read by name because query selects *, so column order does not matter here.
        value.id = rs.getInt("id");
        value.salePointId = rs.getInt("id_puntoventa");
        value.name = rs.getString("nombre");
        value.deleted = rs.getInt("borrado") != 0;
        return value;
    }

    private void insert() throws SQLException {
        PreparedStatement statement = pendientes.database.prepare("INSERT INTO `" + tableName + "` (" + columnList + ") values (?,?,?)");

        statement.setInt(1, salePointId);
        statement.setString(2, name);
        statement.setInt(3, deleted ? 1 : 0);
        statement.execute();
        statement.close();

        statement = pendientes.database.prepare("SELECT LAST_INSERT_ID()");
        ResultSet id = statement.executeQuery();
        id.next();
        this.id = id.getInt(1);
        id.close();
        statement.close();
    }

    private void update() throws SQLException {
        PreparedStatement statement = pendientes.database.prepare("UPDATE `" + tableName + "` SET id_puntoventa = ?, nombre = ?, borrado = ? WHERE id = ?");
        statement.setInt(1, salePointId);
        statement.setString(2, name);
        statement.setInt(3, deleted ? 1 : 0);
        // The id is bound last to match the placeholder in the WHERE clause.
        statement.setInt(4, id);
        statement.execute();
        statement.close();
    }

    public static List<Warehouse> query(String where, Iterable<String> params, String order, Integer limit) throws SQLException {
        // Every column is selected, and where, order and limit are appended exactly as given.
        String sql = "select * from `" + tableName + "` where " + where;
        if (order != null) {
            sql += " order by ";
            sql += order;
        }
        if (limit != null) {
            sql += " limit ";
            sql += limit;
        }

        final PreparedStatement statement = pendientes.database.prepare(sql);
        final List<Warehouse> result;
        try {
            if (params != null) {
                int i = 1;
                for (String param : params) {
                    // Parameters bind as strings to placeholders 1, 2, … in iteration order.
                    statement.setString(i++, param);
                }
            }

            result = queryList(statement);
        } finally {
            statement.close();
        }
        return result;
    }

    public static List<Warehouse> findWhere(String where) throws SQLException {
        return queryWhere(where, null);
    }

    public static List<Warehouse> queryWhere(String where, Iterable<String> params) throws SQLException {
        return query(where, params, null, null);
    }

    public Warehouse() {
    }

    private void validate() {
    }

    /**
     * An id of 0 marks a new row: insert runs and stores the generated id, so a later save
     * updates. A positive id updates that row, and a negative id is rejected. The cache is dropped,
     * so the next lookup reloads the rows.
     */
    public void save() throws SQLException {
        validate();
        if (id < 0) throw new IllegalStateException();
        if (id == 0) {
            insert();
        } else {
            update();
        }
        cache = null;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setSalePointId(int salePointId) {
        this.salePointId = salePointId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
