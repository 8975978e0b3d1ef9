/*
 * Sums two or more numeric arguments as doubles and returns the total as a single value. Each
 * argument is turned into text and then parsed back as a number, so numeric strings count the same
 * as numbers.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the ADD() function
 */
public class AddFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        // Both rules are enforced before any parsing: there must be at least two arguments, and
        // every one must be a single value. A collection or hash fails here.
        Checks.require(args.size() >= 2);
        for (int i = 0; i < args.size(); i++) {
            Checks.require(args.get(i).isValue());
        }
        // The sum starts at zero and is built in a double, so ADD(1, "2.5") traces 0 + 1.0 + 2.5 =
        // 3.5.
        double resultado = 0;
        try {
            for (int i = 0; i < args.size(); i++) {
                resultado += Double.parseDouble(args.get(i).getValue().toString());
            }
        }
        catch (Exception ex) {
            // Any parse failure, for example NumberFormatException on "abc", becomes a plain
            // RuntimeException that names the function.
            throw new RuntimeException("ADD(): No se pudo interpretar parametros como numeros");
        }

        return new BuiltinValueWrapper(resultado);
    }
}
