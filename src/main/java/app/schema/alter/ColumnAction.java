/*
 * Column operations the parser reads; ColumnDefinition.toSql renders ADD, MODIFY and CHANGE.
 */
package app.schema.alter;

public enum ColumnAction {
    ADD, MODIFY, CHANGE, SET
}
