/*
 * Describes adding a primary key, or a named index that may be unique, over ordered columns, and
 * renders it as an ALTER TABLE clause. The constructor turns the column list into Pairs of name
 * and SortOrder. toSql can drop the existing index in the same clause before adding the new one.
 */
package app.schema.alter;

import app.ui.SqlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class IndexDefinition implements SqlClause {

    private String table;
    private String name;
    private boolean unique;
    private List<Pair<String, SortOrder>> columns;
    private boolean dropExisting;

    /**
     * columns may mix bare names, which get ASC, with Pair(name, SortOrder); any other element
     * throws IllegalArgumentException. The elements are copied into a new list.
     */
    public IndexDefinition(String table, String name, boolean unique, List columns, boolean dropIfExists) {
        this.table = table;
        this.name = name;
        this.unique = unique;

        this.columns = new ArrayList<>();
        
        Iterator iter = columns.iterator();
        while (iter.hasNext()) {
            Object col = iter.next();
            
            if (col instanceof String) {
                this.columns.add(Pair.of((String) col, SortOrder.ASC));
            } else if (col instanceof Pair) {
                this.columns.add((Pair) col);
            } else {
                throw new IllegalArgumentException();
            }
        }

        this.dropExisting = dropIfExists;
    }

    @Override
    public String toSql(boolean fullSQL) {
        String sql = "";
        if (fullSQL) {
            sql += "ALTER TABLE " + SqlUtils.quoteIdentifier(table) + " ";
        }

        // PRIMARY, in any case, becomes a primary key, and the unique flag is not written.
        if (name.equalsIgnoreCase("PRIMARY")) {
            if (dropExisting) {
                sql += "DROP PRIMARY KEY,";
            }

            sql += "ADD ";
            sql += "PRIMARY KEY (";
        } else {
            if (dropExisting) {
                sql += "DROP INDEX " + SqlUtils.quoteIdentifier(name) + ",";
            }

            sql += "ADD ";

            if (unique) {
                sql += "UNIQUE ";
            }

            sql += "INDEX " + SqlUtils.quoteIdentifier(name) + " (";
        }

        boolean first = true;
        // Columns are joined by a comma with no space and each carries its order, as in (a ASC,b
        // DESC), with names passed through quoteIdentifier. An empty list gives ().
        for (Pair<String, SortOrder> col : columns) {
            if (first) {
                first = false;
            } else {
                sql += ",";
            }

            sql += SqlUtils.quoteIdentifier(col.getLeft()) + " " + col.getRight().name();
        }

        sql += ")";
        return sql;
    }

    public List<Pair<String, SortOrder>> getColumns() {
        return columns;
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return table;
    }

    public boolean isUnique() {
        return unique;
    }

}
