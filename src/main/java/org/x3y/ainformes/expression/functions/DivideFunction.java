/*
 * Divides the first of exactly two numeric arguments by the second and returns the quotient as a
 * double value. Both arguments go through their text form and Double.parseDouble.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the DIVIDE() function
 */
public class DivideFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        Checks.require(args.size() == 2);
        Checks.require(args.get(0).isValue());
        Checks.require(args.get(1).isValue());
        // Both operands are parsed inside one try, so a failure in either one produces the same
        // error.
        double op1 = 0, op2 = 0;
        try {
            op1 = Double.parseDouble(args.get(0).getValue().toString());
            op2 = Double.parseDouble(args.get(1).getValue().toString());
        }
        catch (Exception ex) {
            throw new RuntimeException("DIVIDE(): No se pudo interpretar parametros como numeros");
        }

        // Division uses IEEE double rules. A zero divisor gives Infinity, or NaN for 0/0, instead
        // of an exception.
        return new BuiltinValueWrapper(op1 / op2);
    }
}
