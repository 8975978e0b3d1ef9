/*
 * Defaults without a literal value, each rendered by ColumnDefault.toSql.
 */
package app.schema.alter;

public enum DefaultKind {

    AUTO_INCREMENT,
    CURRENT_TIMESTAMP,
    CURRENT_TIMESTAMP_ON_UPDATE_CURRENT_TIMESTAMP,
    NULL

}
