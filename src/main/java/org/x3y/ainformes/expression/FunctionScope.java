package org.x3y.ainformes.expression;

/**
 * The functions an expression can call, by name.
 */
public interface FunctionScope {
    /**
     * Returns null when no function has that name.
     */
    ExpressionFunction get(String name);
}
