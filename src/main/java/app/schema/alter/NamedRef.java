/*
 * Mutable holder for a name, a value and a boolean flag.
 */
package app.schema.alter;

public class NamedRef {
    public String name;
    public String value;
    public boolean flag;
}
