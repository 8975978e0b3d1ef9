/*
 * Extracts part of a string by start index and optional end index, counted in UTF-16 positions.
 * When the end is omitted or past the string's length, it runs to the end of the string.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the SUBSTRING() function
 */
public class SubstringFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        Checks.require(args.size() == 2 || args.size() == 3);
        Checks.require(args.get(0).isValue());
        Checks.require(args.get(1).isValue());
        if (args.size() == 3) {
            Checks.require(args.get(2).isValue());
        }

        String str = args.get(0).getValue().toString();
        // Index arguments are truncated to int, so 1.7 becomes 1.
        int start = args.get(1).getValue().toNumber().intValue();
        int end = Integer.MAX_VALUE;
        if (args.size() == 3) {
            end = args.get(2).getValue().toNumber().intValue();
        }
        // Only an end beyond the length is clamped. A negative start, or a start greater than the
        // clamped end, makes String.substring throw. SUBSTRING("hello", 1, 99) gives "ello".
        String res = str.substring(start, end > str.length() ? str.length() : end);

        return new BuiltinValueWrapper(res);
    }
}
