/*
 * Keeps the elements of a collection for which a boolean expression is true. The expression is
 * evaluated once per element, with the element bound to a caller-chosen identifier. parseArgument
 * runs first: it evaluates only the collection argument and hands the identifier and the
 * expression to call as raw source text. call then binds each element in the shared
 * IdentifierScope and parses the expression text again against that scope.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ExpressionParser;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.expression.parser.ParseVisitor;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

import org.antlr.v4.runtime.misc.Interval;

/**
 * Implements the FILTER() function
 */
public class FilterFunction implements ExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        Checks.require(args.size() == 3);
        Checks.require(args.get(0).isCollection());
        Checks.require(args.get(1).isValue());
        Checks.require(args.get(2).isValue());
        // Both strings are source text captured by parseArgument, not evaluated results. In
        // FILTER(items, it, expr), identifier is "it".
        String identifier = args.get(1).getValue().toString();
        String expression = args.get(2).getValue().toString();

        // Binding over an existing name is refused because the loop removes the name after each
        // element. That would drop the outer binding.
        if (identifierScope.containsKey(identifier))
            throw new IllegalArgumentException("cannot override identifier");

        List<Object> ret = new ArrayList<Object>();

        CollectionWrapper collection = args.get(0).getCollection();
        Iterator<VariableWrapper> it = collection.iterator();
        while (it.hasNext()) {
            VariableWrapper current = it.next();
            // The binding is put into the caller's own scope object, so the expression sees both
            // the current element and every other identifier already defined.
            identifierScope.put(identifier, current);
            // The expression is parsed and evaluated again from text for every element.
            VariableWrapper result = ParseUtils.parseExpression(expression, identifierScope, functionScope);
            if (!result.isValue())
                throw new IllegalArgumentException("filter expression returned non-value");

            // Only a native Boolean true or false is accepted. The string "true" or the number 1
            // falls through to the non-boolean error.
            if (result.getValue().getNative().equals(true))
                ret.add(current.getNative());
            else if (!result.getValue().getNative().equals(false))
                throw new IllegalArgumentException("filter expression returned non-boolean");

            // Removing the name after each element leaves the scope as it was when the loop
            // completes.
            identifierScope.remove(identifier);
        }

        return new BuiltinCollectionWrapper(ret);
    }

    @Override
    public VariableWrapper parseArgument(ParseVisitor visitor, int argIndex, ExpressionParser.ExprContext ctx) {
        // Arguments after the collection are passed on as their raw source text
        if (argIndex > 0) {
            // The text runs from the first character of the argument's start token to the last
            // character of its stop token, so inner spacing is kept exactly as written.
            String str = ctx.getStart().getInputStream().getText(Interval.of(ctx.getStart().getStartIndex(), ctx.getStop().getStopIndex()));
            return new BuiltinValueWrapper(str);
        } else {
            // The collection argument, index 0, is evaluated normally by the visitor.
            return visitor.visit(ctx);
        }

    }
}
