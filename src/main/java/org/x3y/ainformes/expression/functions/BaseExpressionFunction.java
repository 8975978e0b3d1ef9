package org.x3y.ainformes.expression.functions;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ExpressionParser;
import org.x3y.ainformes.expression.parser.ParseVisitor;

/**
 * Base of the functions whose arguments are all evaluated before the call.
 */
public abstract class BaseExpressionFunction implements ExpressionFunction {

    @Override
    public VariableWrapper parseArgument(ParseVisitor visitor, int argIndex, ExpressionParser.ExprContext ctx) {
        return visitor.visit(ctx);
    }
}
