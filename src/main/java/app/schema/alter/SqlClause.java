/*
 * Each shown implementation prefixes ALTER TABLE and the quoted table when fullSQL is true.
 */
package app.schema.alter;

interface SqlClause {
    public String toSql(boolean fullSQL);
}
