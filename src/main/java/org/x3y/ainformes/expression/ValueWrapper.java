package org.x3y.ainformes.expression;

/**
 * A plain value. toString() is the text printed for it.
 */
public interface ValueWrapper extends VariableWrapper {
    boolean isNumber();
    Number toNumber();
    String format(String format);
}
