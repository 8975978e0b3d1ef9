/*
 * Builds a collection of consecutive integers. With one argument n it gives 0 to n-1. With two
 * arguments it counts inclusively from the first to the second, upward or downward.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.ArrayList;
import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;

/**
 * Implements the RANGE() function
 */
public class RangeFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

        Checks.require(args.size() == 1 || args.size() == 2);
        Checks.require(args.get(0).isValue());
        if (args.size() == 2) {
            Checks.require(args.get(1).isValue());
        }

        int start = 0, end = 0;

        if (args.size() == 1) {
            // Numbers are truncated by intValue, so RANGE(3.9) uses 3 and gives 0, 1, 2.
            end = args.get(0).getValue().toNumber().intValue() - 1;
            // A count of zero or less would give end below start. Returning early keeps this from
            // being read as a descending range, so RANGE(0) is empty rather than [0].
            if (end < 0)
                return new BuiltinCollectionWrapper(new ArrayList<Object>());
        }
        else if (args.size() == 2) {
            // Both ends are inclusive. RANGE(2, 5) gives 2, 3, 4, 5.
            start = args.get(0).getValue().toNumber().intValue();
            end = args.get(1).getValue().toNumber().intValue();
        }

        boolean desc = false;
        // When start is greater than end, the count runs downward. RANGE(5, 2) gives 5, 4, 3, 2,
        // and equal ends give one element.
        if (start > end) {
            desc = true;
        }

        List<Object> ret = new ArrayList<Object>();
        if (!desc) {
            for (int i = start; i <= end; i++) {
                ret.add(i);
            }
        }
        else {
            for (int i = start; i >= end; i--) {
                ret.add(i);
            }
        }

        return new BuiltinCollectionWrapper(ret);
    }
}
