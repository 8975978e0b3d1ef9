/*
 * Column orders within an index; IndexDefinition writes the constant name.
 */
package app.schema.alter;

public enum SortOrder {
    ASC, DESC
}
