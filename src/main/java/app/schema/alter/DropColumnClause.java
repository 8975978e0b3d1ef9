/*
 * Drop-column clause for one table. toSql writes DROP COLUMN and the quoted name, prefixed by
 * ALTER TABLE and the quoted table when fullSQL is true.
 */
package app.schema.alter;

import app.ui.SqlUtils;

class DropColumnClause implements SqlClause {

    private String table;
    private String column;

	public DropColumnClause(String table, String column) {
        this.table = table;
        this.column = column;
    }

	@Override
	public String toSql(boolean fullSQL) {
        String clause = "";

        if (fullSQL) {
            clause += "ALTER TABLE " + SqlUtils.quoteIdentifier(table) + " ";
        }

        clause += "DROP COLUMN " + SqlUtils.quoteIdentifier(column);

        return clause;
	}

	public String getColumn() {
		return column;
	}

	public String getTable() {
		return table;
	}

}
