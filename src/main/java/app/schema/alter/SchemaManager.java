/*
 * Collects desired column and index definitions per table and compares them with the live MySQL
 * schema, which it reads from information_schema for the connection's current database. It turns
 * the differences into ALTER TABLE statements. Callers feed definitions through the change, add
 * and keep methods or applyDefinitions, and each one goes to a per-table TableChanges that calls
 * back into getColumn and getIndex, which fill the column and index caches lazily. applyChanges,
 * clearTable and takeTableAlter then build the SQL and drop that table's pending changes and
 * cached metadata, so the next read reloads it from the database. All map keys are lower-cased
 * names.
 */
package app.schema.alter;

import app.ui.SqlUtils;
import app.db.retry.QueryProfiler;
import db.ConnectionUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

public class SchemaManager {

    /**
     * Pending changes per lower-cased table name. An entry is created on first use by any change,
     * add or keep method, and it is removed once its SQL has been built or the table is forgotten.
     */
    private Map<String, TableChanges> tables = new HashMap<>();

    /**
     * Cached live columns, mapping lower-cased table name to lower-cased column name to its
     * metadata. An empty map means nothing is loaded, so the next lookup loads every table in one
     * query.
     */
    private Map<String, Map<String, ColumnSpec>> columns = new HashMap<>();
    /**
     * Cached live indexes, mapping lower-cased table name to lower-cased index name to its columns
     * in seq_in_index order. A table with no indexes gets no entry at all.
     */
    private Map<String, Map<String, List<NamedRef>>> indexes = new HashMap<>();

    /**
     * Used both for the metadata queries and for running the generated ALTER statements, and
     * handed on to each TableChanges.
     */
    private Connection connection;

    public SchemaManager(Connection con) {
        this.connection = con;
    }

    /**
     * Reloads column metadata for one table, or for the whole current schema when table is null,
     * in which case the cache is replaced rather than merged. The "1=1" default keeps the fixed
     * "AND" in the query valid when there is no filter. A table that does not exist simply has no
     * entry after the reload.
     */
    private void loadColumns(String table) throws SQLException {
        ResultSet columnsRS = null;
        Statement stmnt = null;
        try {
            String and = "1=1";
            if (table != null) {
                columns.remove(table.toLowerCase());
                and = "table_name = " + SqlUtils.quoteString(table.toLowerCase());
            } else {
                columns = new HashMap<>();
            }

            stmnt = connection.createStatement();
            columnsRS = stmnt.executeQuery("SELECT * FROM information_schema.columns WHERE table_schema = DATABASE() AND " + and);
            while (columnsRS.next()) {
                String tableName = columnsRS.getString("table_name");
                if (!columns.containsKey(tableName.toLowerCase())) {
                    columns.put(tableName.toLowerCase(), new HashMap<String, ColumnSpec>());
                }
                ColumnSpec spec = new ColumnSpec();

                spec.name = columnsRS.getString("column_name");
                spec.type = columnsRS.getString("column_type");
                // information_schema reports nullability as the text YES or NO.
                spec.nullable = columnsRS.getString("is_nullable").equalsIgnoreCase("yes");
                spec.defaultValue = columnsRS.getString("column_default");
                spec.extra = columnsRS.getString("extra");
                spec.charset = columnsRS.getString("character_set_name");
                spec.collation = columnsRS.getString("collation_name");

                columns.get(tableName.toLowerCase()).put(spec.name.toLowerCase(), spec);
            }
        } finally {
            DbUtils.closeQuietly(columnsRS);
            DbUtils.closeQuietly(stmnt);
        }
    }

    /**
     * Reloads index metadata the same way loadColumns does. The ORDER BY makes each index's list
     * follow column position, which defineIndex relies on when it compares columns pairwise.
     */
    private void loadIndexes(String table) throws SQLException {
        ResultSet columnsRS = null;
        Statement stmnt = null;
        try {
            String and = "1=1";
            if (table != null) {
                indexes.remove(table.toLowerCase());
                and = "table_name = " + SqlUtils.quoteString(table.toLowerCase());
            } else {
                indexes = new HashMap<>();
            }

            stmnt = connection.createStatement();
            columnsRS = stmnt.executeQuery("SELECT * FROM information_schema.statistics WHERE table_schema = DATABASE() AND " + and + " ORDER BY table_name, index_name, seq_in_index");
            while (columnsRS.next()) {
                String tableName = columnsRS.getString("table_name");
                String indexName = columnsRS.getString("index_name");
                if (!indexes.containsKey(tableName.toLowerCase())) {
                    indexes.put(tableName.toLowerCase(), new HashMap<String, List<NamedRef>>());
                }
                Map<String, List<NamedRef>> tableIndexes = indexes.get(tableName.toLowerCase());
                if (!tableIndexes.containsKey(indexName.toLowerCase())) {
                    tableIndexes.put(indexName.toLowerCase(), new ArrayList<NamedRef>());
                }
                List<NamedRef> col = tableIndexes.get(indexName.toLowerCase());

                NamedRef ref = new NamedRef();
                // Each row is one column of one index: name is the column, value is its Collation
                // (A or D in MySQL, or null), and flag is true for a unique index, taken from
                // Non_unique = 0.
                ref.name = columnsRS.getString("Column_name");
                ref.value = columnsRS.getString("Collation");
                ref.flag = columnsRS.getInt("Non_unique") == 0;
                col.add(ref);
            }
        } finally {
            DbUtils.closeQuietly(columnsRS);
            DbUtils.closeQuietly(stmnt);
        }
    }

    /**
     * Routes to this table's TableChanges, which schedules a DROP COLUMN if the column exists live
     * and otherwise cancels any pending change for that column.
     */
    public void keepColumn(String table, String column) throws SQLException {
        TableChanges ts;
        if (tables.containsKey(table.toLowerCase())) {
            ts = tables.get(table.toLowerCase());
        } else {
            tables.put(table.toLowerCase(), ts = new TableChanges(this, connection, table));
        }
        ts.keepColumn(column);
    }

    /**
     * Same routing as keepColumn but for an index; the first argument is used as the table name.
     */
    public void keepIndex(String sql, String name) throws SQLException {
        TableChanges ts;
        if (tables.containsKey(sql.toLowerCase())) {
            ts = tables.get(sql.toLowerCase());
        } else {
            tables.put(sql.toLowerCase(), ts = new TableChanges(this, connection, sql));
        }
        ts.keepIndex(name);
    }

    /**
     * Runs this table's pending ALTER at once, if there is one. It then discards the table's
     * pending changes and cached metadata so later lookups see the altered table.
     */
    public void clearTable(String table) throws SQLException {
        table = table.toLowerCase();
        if (!tables.containsKey(table.toLowerCase())) {
            return;
        }
        String sql = tables.get(table.toLowerCase()).buildAlterSql();
        if (sql != null) {
            ConnectionUtils.execute(connection, sql);
        }
        tables.remove(table.toLowerCase());
        columns.remove(table.toLowerCase());
        indexes.remove(table.toLowerCase());
    }

    /**
     * Builds one ALTER per table with pending changes and sends them all as a single JDBC batch.
     * The loop iterates over a copy because forgetTable removes entries from tables inside it;
     * iterating the HashMap directly would throw ConcurrentModificationException. Each table's SQL
     * is built before it is forgotten, and pending changes are already gone by the time the batch
     * runs.
     */
    public void applyChanges() throws SQLException {
        Statement stmnt = null;

        try {
            stmnt = connection.createStatement();

            for (TableChanges tableChanges : new ArrayList<>(tables.values())) {
                String sql = tableChanges.buildAlterSql();
                if (sql != null) {
                    QueryProfiler.logger.log("DbAlter: " + sql);
                    stmnt.addBatch(sql);
                }
                forgetTable(tableChanges.getTableName());
            }

            stmnt.executeBatch();
        } finally {
            DbUtils.closeQuietly(stmnt);
        }
    }

    /**
     * Loads columns lazily: on a miss it loads every table when the cache is empty, otherwise only
     * the requested one. It returns null for an unknown column but throws IllegalArgumentException
     * for an unknown table. Example: a first call getColumn("Users","ID") loads the whole schema,
     * then looks up users and then id.
     */
    ColumnSpec getColumn(String table, String name) throws SQLException {
        if (!columns.containsKey(table.toLowerCase())) {
            if (columns.isEmpty()) {
                loadColumns(null);
            } else {
                loadColumns(table);
            }
        }
        Map<String, ColumnSpec> map = columns.get(table.toLowerCase());
        if (map == null) {
            throw new IllegalArgumentException("Table " + table + " doesnt exist");
        }
        return map.get(name.toLowerCase());
    }

    /**
     * Uses the same loading and missing-table rule as getColumn. The returned set is the cache's
     * own key set, so the names are lower-cased.
     */
    public Iterable<String> getColumnNames(String table) throws SQLException {
        if (!columns.containsKey(table.toLowerCase())) {
            if (columns.isEmpty()) {
                loadColumns(null);
            } else {
                loadColumns(table);
            }
        }
        Map<String, ColumnSpec> map = columns.get(table.toLowerCase());
        if (map == null) {
            throw new IllegalArgumentException("Table " + table + " doesnt exist");
        }
        return map.keySet();
    }

    /**
     * Loads indexes the way getColumn loads columns. It returns null both for a missing index and
     * for an existing table with no indexes.
     */
    List<NamedRef> getIndex(String table, String name) throws SQLException {
        if (!indexes.containsKey(table.toLowerCase())) {
            if (indexes.isEmpty()) {
                loadIndexes(null);
            } else {
                loadIndexes(table);
            }
        }
        Map<String, List<NamedRef>> map = indexes.get(table.toLowerCase());
        if (map == null) {
            // A table without indexes has no entry; this throws only if the table itself is missing.
            getColumnNames(table);
            return null;
        }
        return map.get(name.toLowerCase());
    }

    /**
     * Throws IllegalArgumentException whenever the cache has no entry for the table, and the cache
     * holds no entry for a table without indexes.
     */
    public Map<String, List<NamedRef>> getIndexes(String table) throws SQLException {
        if (!indexes.containsKey(table.toLowerCase())) {
            if (indexes.isEmpty()) {
                loadIndexes(null);
            } else {
                loadIndexes(table);
            }
        }
        Map<String, List<NamedRef>> map = indexes.get(table.toLowerCase());
        if (map == null) {
            throw new IllegalArgumentException("Table " + table + " doesnt exist");
        }
        return map;
    }

    /**
     * Drops pending changes and both caches for one table. The next lookup reloads that table, or
     * reloads everything if the cache became empty.
     */
    public void forgetTable(String tableName) {
        tables.remove(tableName.toLowerCase());
        columns.remove(tableName.toLowerCase());
        indexes.remove(tableName.toLowerCase());
    }

    /**
     * Works like clearTable but returns the ALTER instead of running it. It returns null when the
     * table has no pending entry or nothing in it changed.
     */
    public String takeTableAlter(String name) {
        name = name.toLowerCase();
        if (!tables.containsKey(name.toLowerCase())) {
            return null;
        }
        String sql = tables.get(name.toLowerCase()).buildAlterSql();
        tables.remove(name.toLowerCase());
        columns.remove(name.toLowerCase());
        indexes.remove(name.toLowerCase());
        return sql;
    }

    /**
     * Records the desired state of one column, possibly renamed from oldName; TableChanges decides
     * whether any clause is needed.
     */
    public void changeColumn(String table, ColumnAction action, String oldName, String name, String type, boolean nullable, ColumnDefault defaultValue, String charset, String collation) throws SQLException {
        TableChanges ts;
        if (tables.containsKey(table.toLowerCase())) {
            ts = tables.get(table.toLowerCase());
        } else {
            tables.put(table.toLowerCase(), ts = new TableChanges(this, connection, table));
        }
        ts.modifyColumn(action, oldName, name, type, nullable, defaultValue, charset, collation);
    }

    /**
     * Same as changeColumn without a rename.
     */
    public void addColumn(String table, ColumnAction action, String name, String type, boolean nullable, ColumnDefault defaultValue, String charset, String collation) throws SQLException {
        TableChanges ts = null;
        if (tables.containsKey(table.toLowerCase())) {
            ts = tables.get(table.toLowerCase());
        }
        if (ts == null) {
            tables.put(table.toLowerCase(), ts = new TableChanges(this, connection, table));
        }
        ts.addColumn(action, name, type, nullable, defaultValue, charset, collation);
    }

    /**
     * cols may hold column names, NamedRef entries or (name, SortOrder) pairs, which are the forms
     * defineIndex accepts.
     */
    public void addIndex(String table, String name, boolean unique, List cols) throws SQLException {
        TableChanges ts;

        if (tables.containsKey(table.toLowerCase())) {
            ts = tables.get(table.toLowerCase());
        } else {
            tables.put(table.toLowerCase(), ts = new TableChanges(this, connection, table));
        }
        ts.defineIndex(name, unique, cols);
    }

    /**
     * Parses ALTER TABLE text into clauses and feeds each one to the matching method, so the
     * statement is compared with the live schema rather than run as written. Column definitions
     * pass no charset or collation, and drop clauses take effect only if the object exists live.
     * Any other clause type is ignored.
     */
    public void applyDefinitions(String sql) throws SQLException {

        List<SqlClause> definitions = new AlterTableParser(sql).parse();

        for (SqlClause definition : definitions) {
            if (definition instanceof ColumnDefinition) {
                ColumnDefinition cd = (ColumnDefinition) definition;
                this.changeColumn(cd.getTable(), cd.getAction(), cd.getOldName(), cd.getName(), cd.getType(), cd.isNullable(), cd.getDefaultValue(), null, null);
            } else if (definition instanceof DropColumnClause) {
                DropColumnClause dc = (DropColumnClause) definition;
                this.keepColumn(dc.getTable(), dc.getColumn());
            } else if (definition instanceof IndexDefinition) {
                IndexDefinition id = (IndexDefinition) definition;
                this.addIndex(id.getTable(), id.getName(), id.isUnique(), id.getColumns());
            } else if (definition instanceof DropIndexClause) {
                DropIndexClause di = (DropIndexClause) definition;
                this.keepIndex(di.getTable(), di.getName());
            }
        }
    }
}
