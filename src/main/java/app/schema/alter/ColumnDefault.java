/*
 * Holds a column default either as a literal value string or as a DefaultKind with no value, and
 * renders it as SQL. parse builds one from a default text and an extra text, toSql writes the
 * clause, and equals and hashCode compare both fields.
 */
package app.schema.alter;

import app.ui.SqlUtils;

public class ColumnDefault {

    /**
     * Each constructor sets one field and leaves the other null; toSql takes a null kind to mean a
     * literal value.
     */
    public ColumnDefault(DefaultKind kind) {
        this.kind = kind;
    }

    public ColumnDefault(String value) {
        this.value = value;
    }

    private String value;
    private DefaultKind kind;


    /**
     * extra is read with equalsIgnoreCase when defaultValue is null or CURRENT_TIMESTAMP, so it
     * must be non-null in those cases. A quoted value loses its outer quotes, then '' becomes '
     * and backslash-n and backslash-r become real line breaks, so 'it''s' becomes it's. Unquoted
     * text is kept as given.
     */
    public static ColumnDefault parse(String defaultValue, String extra) {
        ColumnDefault def;
        if (defaultValue == null) {
            if (extra.equalsIgnoreCase("AUTO_INCREMENT")) {
                def = new ColumnDefault(DefaultKind.AUTO_INCREMENT);
            } else {
                def = new ColumnDefault(DefaultKind.NULL);
            }
        } else if (defaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP") || defaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP()")) {
            if (extra.equalsIgnoreCase("ON UPDATE CURRENT_TIMESTAMP")) {
                def = new ColumnDefault(DefaultKind.CURRENT_TIMESTAMP_ON_UPDATE_CURRENT_TIMESTAMP);
            } else {
                def = new ColumnDefault(DefaultKind.CURRENT_TIMESTAMP);
            }
        } else if (defaultValue.equalsIgnoreCase("NULL")) {
            def = new ColumnDefault(DefaultKind.NULL);
        } else if (defaultValue.length() > 0
                && defaultValue.charAt(0) == '\'') {
            defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
            defaultValue = defaultValue.replaceAll("''", "'").replace("\\n", "\n").replace("\\r", "\r");

            def = new ColumnDefault(defaultValue);
        } else {
            def = new ColumnDefault(defaultValue);
        }
        return def;
    }

    public String toSql() {
        String clause = "";

        if (kind == null) {
            // Only the exact literal 0 is written bare; every other value, numbers included, goes
            // through SqlUtils.quoteString.
            if (value.equals("0")) {
                clause += "DEFAULT 0";
            } else {
                clause += "DEFAULT " + SqlUtils.quoteString(value);
            }
        } else if (kind == DefaultKind.AUTO_INCREMENT) {
            clause += "AUTO_INCREMENT";
        } else if (kind == DefaultKind.CURRENT_TIMESTAMP) {
            clause += "DEFAULT CURRENT_TIMESTAMP";
        } else if (kind == DefaultKind.CURRENT_TIMESTAMP_ON_UPDATE_CURRENT_TIMESTAMP) {
            clause += "DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP";
        } else if (kind == DefaultKind.NULL){
            clause += "DEFAULT NULL";
        } else {
            throw new UnsupportedOperationException();
        }

        return clause;
    }

    public String getValue() {
        return value;
    }

    public boolean isKind(DefaultKind kind) {
        return this.kind == kind;
    }
    
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		final ColumnDefault other = (ColumnDefault) obj;
        
        if (this.value == null && other.value != null) {
			return false;
		} else if (this.value != null && !this.value.equals(other.value)) {
			return false;
		}
        
        if (this.kind != other.kind) {
			return false;
		}
        
		return true;
	}
	
	@Override
	public int hashCode() {
		int hash = 0;
		hash = 31 * hash + ((value != null) ? value.hashCode() : 0);
		hash = 31 * hash + ((kind != null) ? kind.hashCode() : 0);
		return hash;
	}

}
