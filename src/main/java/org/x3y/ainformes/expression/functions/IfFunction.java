/*
 * Picks one of two arguments based on a boolean condition. The chosen argument is returned as the
 * same object, not copied or rewrapped.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;

/**
 * Implements the IF() function
 */
public class IfFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

        Checks.require(args.size() == 3);
        Checks.require(args.get(0).isValue());
        // The condition must hold a native Boolean. A string "true" or the number 1 matches
        // neither branch and raises the error below.
        if (args.get(0).getValue().getNative().equals(true))
            return args.get(1);
        else if (args.get(0).getValue().getNative().equals(false))
            return args.get(2);
        else
            throw new IllegalArgumentException("IF(): Primer parametro no es booleano");
    }
}
