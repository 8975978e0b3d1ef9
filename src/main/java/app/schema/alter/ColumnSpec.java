/*
 * Mutable holder of one column's attributes, all as strings except nullable.
 */
package app.schema.alter;

public class ColumnSpec {
    String name;
    String type;
    boolean nullable;
    String charset;
    String collation;
    String defaultValue;
    String comment;
    String extra;
}
