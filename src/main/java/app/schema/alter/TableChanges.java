/*
 * Holds the pending schema changes for one table and renders them as a single ALTER TABLE
 * statement. Each request is first compared with the live definition, fetched through the owning
 * SchemaManager, and a clause is stored only when something differs. Clauses are keyed by
 * lower-cased column or index name, so a later request for the same name replaces an earlier one.
 * buildAlterSql reads whatever clauses are stored at the time it is called.
 */
package app.schema.alter;

import app.ui.SqlUtils;
import app.util.ParseUtils2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

public class TableChanges {

    /**
     * Lower-cased old names of renamed columns; modifyColumn refuses any later change under such a
     * name.
     */
    private Set<String> droppedColumns = new HashSet<>();
    /**
     * Pending column clause per lower-cased column name: either a drop or an ADD, MODIFY or CHANGE
     * definition.
     */
    private Map<String, SqlClause> columnChanges = new HashMap<>();
    /**
     * Pending index clause per lower-cased index name: either a drop or an index definition.
     */
    private Map<String, SqlClause> indexChanges = new HashMap<>();
    private SchemaManager owner;
    private Connection connection;
    private String table;

    public TableChanges(SchemaManager owner, Connection connection, String table) {
        this.owner = owner;
        this.connection = connection;
        this.table = table;
    }

    // Schedules a drop of the column if it currently exists
    public void keepColumn(String col) throws SQLException {
        boolean ex = owner.getColumn(table, col) != null;
        if (ex) {
            columnChanges.put(col.toLowerCase(), new DropColumnClause(table, col));
        } else {
            // When the column is not live there is nothing to drop, so any pending change under
            // that name is cancelled, for example an ADD queued earlier.
            columnChanges.remove(col.toLowerCase());
        }
    }

    // Schedules a drop of the index if it currently exists
    public void keepIndex(String indexName) throws SQLException {
        boolean ex = owner.getIndex(table, indexName) != null;
        if (ex) {
            indexChanges.put(indexName.toLowerCase(), new DropIndexClause(table, indexName));
        } else {
            // Likewise, when the index is not live, any pending change for it is cancelled.
            indexChanges.remove(indexName.toLowerCase());
        }
    }

    /**
     * Returns null when nothing is pending. Otherwise it lists column clauses first, then index
     * clauses, comma-separated after the quoted table name; for example, one drop and one new
     * index give "ALTER TABLE <table> <drop>,<index>". Order within each group follows HashMap
     * iteration, not call order.
     */
    public String buildAlterSql() {
        if (columnChanges.isEmpty() && indexChanges.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder("ALTER TABLE " + SqlUtils.quoteIdentifier(table) + " ");
        boolean first = true;
        for (SqlClause change : columnChanges.values()) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(change.toSql(false));
        }

        for (SqlClause change : indexChanges.values()) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(change.toSql(false));
        }

        return sb.toString();
    }

    public void modifyColumn(ColumnAction action, String oldName, String name, String type, boolean nullable, ColumnDefault defaultValue, String charset, String collation) throws SQLException {
        // A rename to the same name in a different case is treated as no rename.
        if (oldName != null && oldName.equalsIgnoreCase(name)) {
            oldName = null;
        }
        ColumnSpec spec = null;

        // Example: after a rename from a to b, a later change to a throws
        // UnsupportedOperationException.
        if (droppedColumns.contains(name.toLowerCase())) {
            throw new UnsupportedOperationException();
        }

        boolean ex = false;
        // With a rename, changed stays true, so a CHANGE clause is emitted without comparing
        // against the live column.
        boolean changed = true;
        if (oldName == null) {
            spec = owner.getColumn(table, name);
            ex = spec != null;
            changed = false;
            // A missing column is only added for the ADD or SET actions; for other actions nothing
            // is recorded.
            if (!ex && (action == ColumnAction.ADD || action == ColumnAction.SET)) {
                changed = true;
            } else if (ex) {
                // Compares the type after normalizeType, then nullability, the default, charset
                // and collation. Charset and collation count only when both the request and the
                // live column give a value.
                if (!ColumnDefinition.normalizeType(spec.type).equalsIgnoreCase(ColumnDefinition.normalizeType(type))) {
                    changed = true;
                }
                if (spec.nullable != nullable) {
                    changed = true;
                }
                // The live default is parsed together with extra. An absent requested default is
                // treated as an explicit NULL default so that the two can be compared.
                ColumnDefault col = ColumnDefault.parse(spec.defaultValue, spec.extra == null ? "" : spec.extra);
                if (defaultValue == null) {
                    defaultValue = new ColumnDefault(DefaultKind.NULL);
                }
                boolean same = col.equals(defaultValue);
                // Some textual differences count as equal: a zero datetime against "0" in either
                // order, and numbers equal after parsing, such as "1.0" and "1", which both give
                // 1.0.
                if (col.getValue() != null && defaultValue.getValue() != null) {
                    if (col.getValue().equals("0000-00-00 00:00:00") && defaultValue.getValue().equals("0")) {
                        same = true;
                    }
                    if (col.getValue().equals("0") && defaultValue.getValue().equals("0000-00-00 00:00:00")) {
                        same = true;
                    }
                    Double x = ParseUtils2.parseDoubleOrNull(col.getValue());
                    Double y = ParseUtils2.parseDoubleOrNull(defaultValue.getValue());
                    if (x != null && y != null && x.equals(y)) {
                        same = true;
                    }
                }
                if (!same) {
                    changed = true;
                }
                if (charset != null && spec.charset != null && !spec.charset.equalsIgnoreCase(charset)) {
                    changed = true;
                }
                if (collation != null && spec.collation != null && !spec.collation.equalsIgnoreCase(collation)) {
                    changed = true;
                }
            }
        }

        // When nothing differs, any clause already pending for this name is left as it was.
        if (changed) {
            SqlClause cc;
            if (oldName != null) {
                cc = new ColumnDefinition(table, ColumnAction.CHANGE, oldName, name, type, nullable, defaultValue, charset, collation, false);
                // A rename replaces any pending change under the old name and blocks later use of
                // that name.
                columnChanges.remove(oldName.toLowerCase());
                droppedColumns.add(oldName.toLowerCase());
            } else {
                // Uses MODIFY when the column exists live and ADD otherwise.
                cc = new ColumnDefinition(table, ex ? ColumnAction.MODIFY : ColumnAction.ADD, name, type, nullable, defaultValue, charset, collation, false);
            }

            columnChanges.put(name.toLowerCase(), cc);
        }
    }

    public void addColumn(ColumnAction action, String name, String type, boolean nullable, ColumnDefault defaultValue, String charset, String collation) throws SQLException {
        modifyColumn(action, null, name, type, nullable, defaultValue, charset, collation);
    }

    /**
     * Compares the requested index with the live one column by column and stores an
     * IndexDefinition only when they differ. The last constructor argument records whether a live
     * index exists. PRIMARY is always treated as unique.
     */
    public void defineIndex(String name, boolean unique, List cols) throws SQLException {
        if (name.equalsIgnoreCase("PRIMARY")) {
            unique = true;
        }
        boolean changed;
        List<NamedRef> defined = owner.getIndex(table, name.toLowerCase());
        // hasNew is true when a live index with this name exists; when there is none, the
        // definition is always stored.
        boolean hasNew = defined != null;
        changed = !hasNew;

        if (hasNew) {
            Iterator<NamedRef> current = defined.iterator();
            Iterator neue = cols.iterator();
            while (current.hasNext()) {
                NamedRef nextA = current.next();

                if (neue.hasNext()) {
                    // A column entry is a plain name, a NamedRef or a (name, SortOrder) pair
                    Object nextB = neue.next();
                    String name2;
                    String order;
                    if (nextB instanceof String) {
                        name2 = (String) nextB;
                        order = "ASC";
                    } else if (nextB instanceof NamedRef) {
                        NamedRef ref = (NamedRef) nextB;
                        name2 = ref.name;
                        order = ref.value;
                    } else if (nextB instanceof Pair) {
                        Pair pair = (Pair) nextB;
                        name2 = (String) pair.getLeft();
                        order = ((SortOrder) pair.getRight()).name();
                    } else {
                        throw new RuntimeException("Unexpected definition type");
                    }

                    // Only the first letter is compared with the live Collation; for example,
                    // "ASC" gives "A".
                    String order2 = order.substring(0, 1);


                    if (nextA.flag != unique) {
                        changed = true;
                    }
                    if (!nextA.name.equalsIgnoreCase(name2)) {
                        changed = true;
                    }
                    if (!nextA.value.equalsIgnoreCase(order2)) {
                        changed = true;
                    }
                } else {
                    // Reached when the requested index has fewer columns than the live one.
                    changed = true;
                }
            }
            // The requested index has more columns than the live one.
            changed |= neue.hasNext();
        }

        if (changed) {
            IndexDefinition index = new IndexDefinition(table, name.toLowerCase(), unique, cols, hasNew);
            indexChanges.put(name.toLowerCase(), index);
        } else if (indexChanges.get(name.toLowerCase()) != null) {
            indexChanges.remove(name.toLowerCase());
        }
    }

    public String getTableName() {
        return table;
    }
}
