package org.x3y.ainformes.expression;

/**
 * The variables an expression can name.
 */
public interface IdentifierScope {
    boolean containsKey(String name);
    VariableWrapper get(String name);
    void put(String name, VariableWrapper value);
    void remove(String name);
}
