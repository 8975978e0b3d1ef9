package org.x3y.ainformes.expression;

import java.util.List;

import org.x3y.ainformes.expression.parser.ExpressionParser;
import org.x3y.ainformes.expression.parser.ParseVisitor;

/**
 * A function callable from an expression. Each argument is first handed to parseArgument, so a
 * function can take an argument unevaluated; then call gets the results.
 */
public interface ExpressionFunction {
    VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope);
    VariableWrapper parseArgument(ParseVisitor visitor, int argIndex, ExpressionParser.ExprContext ctx);
}
