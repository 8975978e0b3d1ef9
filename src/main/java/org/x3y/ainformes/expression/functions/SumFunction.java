/*
 * Adds up all elements of one collection into a single numeric value. Elements that are numbers
 * are added directly, null values are skipped, and any other element is parsed from its text.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.Iterator;
import java.util.List;

import com.google.common.primitives.Longs;
import com.google.common.primitives.Doubles;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinNumberValueWrapper;
import org.x3y.ainformes.expression.variables.NullValueWrapper;

/**
 * Implements the SUM() function
 */
public class SumFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        Checks.require(args.size() == 1);
        Checks.require(args.get(0).isCollection());
        // The running total is a double, so the result is a double even when every element is an
        // integer. An empty collection gives 0.0.
        Double res = 0.0;

        Iterator<VariableWrapper> it = args.get(0).getCollection().iterator();
        while (it.hasNext()) {
            // Every element is read through getValue, so the elements are expected to be single
            // values.
            ValueWrapper value = it.next().getValue();
            if (value.isNumber()) {
                res += value.toNumber().doubleValue();
            } else if (value instanceof NullValueWrapper) {
                // ignore
            } else {
                    // Non-number text is tried with Doubles.parseNumber first, then
                    // with Longs.parseNumber only if the first returns null. If both
                    // return null, the call throws.
                    String str = value.toString();
                    // tryParse returns null instead of throwing, which lets the null checks below
                    // choose the fallback. For [1, "2.5", null], the total traces 1.0 + 2.5 = 3.5.
                    Number number = Doubles.tryParse(str);
                    if (number == null)
                        number = Longs.tryParse(str);
                    if (number == null)
                        throw new IllegalArgumentException();
                    res += number.doubleValue();
            }
        }

        // The result is wrapped as a number value, unlike the other arithmetic functions, which
        // return a general value wrapper.
        return new BuiltinNumberValueWrapper(res);
    }
}
