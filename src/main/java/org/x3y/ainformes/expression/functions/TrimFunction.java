/*
 * Strips leading and trailing whitespace from the text form of a single value. String.trim removes
 * characters up to U+0020 from both ends.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the TRIM() function
 */
public class TrimFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        Checks.require(args.size() == 1);
        Checks.require(args.get(0).isValue());

        return new BuiltinValueWrapper(args.get(0).getValue().toString().trim());
    }
}
