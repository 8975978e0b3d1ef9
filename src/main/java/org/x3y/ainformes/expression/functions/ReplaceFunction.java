/*
 * Replaces every occurrence of a literal search text inside a string and returns the new string.
 * The arguments are the source, the search text and the replacement, in that order.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;
import java.util.regex.Pattern;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the REPLACE() function
 */
public class ReplaceFunction extends BaseExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		Checks.require(args.size() == 3);
		Checks.require(args.get(0).isValue());
		Checks.require(args.get(1).isValue());
		Checks.require(args.get(2).isValue());

		// Pattern.quote makes the search text match literally. The replacement still goes through
		// replaceAll, so a $ or backslash in it is read as a group reference or an escape.
		return new BuiltinValueWrapper(args.get(0).getValue().toString().replaceAll(Pattern.quote(args.get(1).getValue().toString()), args.get(2).getValue().toString()));
	}
}
