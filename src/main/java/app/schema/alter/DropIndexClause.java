/*
 * Drop-index clause for one table; toSql writes the drop, prefixed by ALTER TABLE and the quoted
 * table when fullSQL is true.
 */
package app.schema.alter;

import app.ui.SqlUtils;

class DropIndexClause implements SqlClause {

    private String table;
    private String name;

	public DropIndexClause(String table, String name) {
        this.table = table;
        this.name = name;
    }

	@Override
	public String toSql(boolean fullSQL) {
        String clause = "";

        if (fullSQL) {
            clause += "ALTER TABLE " + SqlUtils.quoteIdentifier(table) + " ";
        }

        // The name PRIMARY, in any case, maps to DROP PRIMARY KEY.
        if (name.equalsIgnoreCase("PRIMARY")) {
            clause += "DROP PRIMARY KEY";
        } else {
            clause += "DROP INDEX " + SqlUtils.quoteIdentifier(name);
        }

        return clause;
	}

	public String getName() {
		return name;
	}

	public String getTable() {
		return table;
	}

}
