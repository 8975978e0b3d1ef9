package org.x3y.ainformes.expression.variables;

/**
 * A plain numeric value.
 */
public class BuiltinNumberValueWrapper extends BuiltinValueWrapper {

    public BuiltinNumberValueWrapper(Number value) {
        super(value);
    }
}
