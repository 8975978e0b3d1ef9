/*
 * Describes one column operation and renders it as an ALTER TABLE clause. The constructor checks
 * that oldName goes with CHANGE and normalizes the type. toSql writes the optional column drop,
 * then the action, names, type, charset, collation, nullability and default, in that order.
 */
package app.schema.alter;

import app.ui.SqlUtils;
import checks.Checks;

public class ColumnDefinition implements SqlClause {
    
    /**
     * Passes no old name, so it only suits actions other than CHANGE.
     */
    public ColumnDefinition(String table, ColumnAction action, String name, String type, boolean nullable, ColumnDefault defaultVal, String charset, String collate, boolean isPrimaryKey) {
        this(table, action, null, name, type, nullable, defaultVal, charset, collate, isPrimaryKey);
    }
    
    public ColumnDefinition(String table, ColumnAction action, String oldName, String name, String type, boolean nullable, ColumnDefault defaultVal, String charset, String collate, boolean isPrimaryKey) {
        // oldName goes with CHANGE and only with it; each branch passes that pairing to
        // Checks.check.
        if (oldName != null) {
            Checks.check(action == ColumnAction.CHANGE);
            this.oldName = oldName;
        } else {
            Checks.check(action != ColumnAction.CHANGE);
        }
        
        this.table = table;
        this.name = name;
        
        // The type is stored normalized, so "int" becomes INT(11).
        this.type = normalizeType(type);
        this.nullable = nullable;
        this.defaultValue = defaultVal;
        this.action = action;
        
        this.charset = charset;
        this.collation = collate;
       
        // When set, toSql drops the column by its new name before the add or change, in the same
        // statement. A primary-key column is redefined in place, so the flag does not set this.
        this.dropFirst = false;
    }
    
    String table;
    ColumnDefault defaultValue;
    ColumnAction action;
    String oldName;
    String name;
    String type;
    boolean nullable;
    String charset;
    String collation;
    
    boolean dropFirst;

    /**
     * The whole string is compared, ignoring case. So int unsigned becomes INT(10) UNSIGNED, while
     * int(11), bigint or INT NOT NULL pass through unchanged.
     */
    public static String normalizeType(String type) {
        if (type.equalsIgnoreCase("INTEGER") || type.equalsIgnoreCase("INT")) {
            type = "INT(11)";
        } else if (type.equalsIgnoreCase("INTEGER UNSIGNED") || type.equalsIgnoreCase("INT UNSIGNED")) {
            type = "INT(10) UNSIGNED";
        }

        return type;
    }
    
    @Override
    public String toSql(boolean fullSQL) {
        String clause = "";
        
        if (fullSQL) {
            clause += "ALTER TABLE " + SqlUtils.quoteIdentifier(table) + " ";
        }
        
        if (dropFirst) {
            clause += "DROP COLUMN " + SqlUtils.quoteIdentifier(name) + ",";
        }
        
        /*
        ADD [COLUMN] col_name column_definition
        [FIRST | AFTER col_name]
        
        MODIFY [COLUMN] col_name column_definition
        [FIRST | AFTER col_name]
        
        CHANGE [COLUMN] old_col_name new_col_name column_definition
        [FIRST | AFTER col_name]
        */
        
        switch (action) {
            case ADD:
                clause += "ADD COLUMN ";
                break;
            case MODIFY:
                clause += "MODIFY COLUMN ";
                break;
            case CHANGE:
                clause += "CHANGE COLUMN ";
                break;
            // Any other action, SET included, throws here.
            default:
                throw new IllegalArgumentException();
        }
        
        if (action == ColumnAction.CHANGE) {
            clause += SqlUtils.quoteIdentifier(oldName) + " ";
        }
        
        clause += SqlUtils.quoteIdentifier(name) + " ";
        
        clause += type + " ";
        
        if (charset != null) {
            clause += "CHARACTER SET " + SqlUtils.quoteString(charset) + " ";
        }
        
        if (collation != null) {
            clause += "COLLATE " + SqlUtils.quoteString(collation) + " ";
        }
        
        clause += (nullable ? "NULL " : "NOT NULL ");
        
        // A nullable column with no default gets DEFAULT NULL. A NOT NULL column with no default,
        // or with a NULL-kind default, gets no DEFAULT at all.
        if (defaultValue == null && nullable) {
            clause += "DEFAULT NULL ";
        } else if (defaultValue != null && (!defaultValue.isKind(DefaultKind.NULL) || nullable)) {
            clause += defaultValue.toSql() + " ";
        }
        
        // Each part ends with a space, and trim removes the last one. ADD of a nullable int column
        // a with no default gives ADD COLUMN a INT(11) NULL DEFAULT NULL, with a passed through
        // quoteIdentifier.
        return clause.trim();
    }
    
    public ColumnDefault getDefaultValue() {
        return defaultValue;
    }

    public ColumnAction getAction() {
        return action;
    }

    public String getName() {
        return name;
    }
    
    public String getOldName() {
        return oldName;
    }

    public String getTable() {
        return table;
    }

    public String getType() {
        return type;
    }

    public boolean isNullable() {
        return nullable;
    }

}
