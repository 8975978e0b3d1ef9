/*
 * Subtracts the second of exactly two numeric arguments from the first and returns the difference
 * as a double value. Each argument is parsed from its text form with Double.parseDouble.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the SUBTRACT() function
 */
public class SubtractFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        Checks.require(args.size() == 2);
        Checks.require(args.get(0).isValue());
        Checks.require(args.get(1).isValue());
        // The zero initialisers are never returned, because a parse failure leaves through the
        // catch.
        double op1 = 0, op2 = 0;
        try {
            op1 = Double.parseDouble(args.get(0).getValue().toString());
            op2 = Double.parseDouble(args.get(1).getValue().toString());
        }
        catch (Exception ex) {
            // A failure to parse either operand is rethrown as one RuntimeException that names the
            // function.
            throw new RuntimeException("SUBTRACT(): No se pudo interpretar parametros como numeros");
        }

        return new BuiltinValueWrapper(op1 - op2);
    }
}
