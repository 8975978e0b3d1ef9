/*
 * Applies a format pattern, given first, to a single value or to every element of a collection,
 * given second. The shape of the input is preserved: a value returns one formatted value, and a
 * collection returns a collection of formatted values in the same order.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.ArrayList;
import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the FORMAT() function
 */
public class FormatFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        Checks.require(args.size() == 2);
        Checks.require(args.get(0).isValue());
        // Hashes are rejected. Inside a collection, each element must also be a value, which is
        // checked per element below.
        Checks.require((args.get(1).isValue() || args.get(1).isCollection()));

        if (args.get(1).isValue()) {
            ValueWrapper value = args.get(1).getValue();
            String format = args.get(0).getValue().toString();
            // The formatting itself is delegated to ValueWrapper.format. This class only selects
            // which values to format.
            return new BuiltinValueWrapper(value.format(format));
        }
        else if (args.get(1).isCollection()) {
            List<Object> ret = new ArrayList<>();
            for (VariableWrapper var : args.get(1).getCollection()) {
                Checks.require(var.isValue());
                // The pattern text is read again for each element, but it is always args.get(0),
                // so every element gets the same pattern.
                ret.add(var.getValue().format(args.get(0).getValue().toString()));
            }
            return new BuiltinCollectionWrapper(ret);

        }
        else {
            throw new IllegalStateException();
        }
    }
}
