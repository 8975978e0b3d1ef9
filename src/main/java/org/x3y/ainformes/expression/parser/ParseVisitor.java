package org.x3y.ainformes.expression.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.functions.CollectionHashDereferencer;
import org.x3y.ainformes.expression.variables.BuiltinNumberValueWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;
import org.x3y.ainformes.expression.variables.NullValueWrapper;

/**
 * Evaluates a parsed expression. An unknown variable or hash key is null; an unknown function
 * throws.
 */
public class ParseVisitor extends ExpressionBaseVisitor<VariableWrapper> {

    private final IdentifierScope identifierScope;
    private final FunctionScope functionScope;

    public ParseVisitor(IdentifierScope identifierScope, FunctionScope functionScope) {
        this.identifierScope = identifierScope;
        this.functionScope = functionScope;
    }

    @Override
    public VariableWrapper visitParenExpr(ExpressionParser.ParenExprContext ctx) {
        return visit(ctx.expr());
    }

    /**
     * hash.key gives the entry; collection.key gives the collection of each item's entry.
     */
    @Override
    public VariableWrapper visitMemberExpr(ExpressionParser.MemberExprContext ctx) {
        VariableWrapper target = visit(ctx.expr());
        String key = ctx.IDENTIFIER().getText();
        if (target.isHash()) {
            VariableWrapper res = target.getHash().get(key);
            return res == null ? new NullValueWrapper() : res;
        }
        if (target.isCollection()) {
            return new CollectionHashDereferencer(target.getCollection(), Collections.singletonList(key));
        }
        if (target.isNull()) {
            return target;
        }
        throw new IllegalArgumentException("cannot get '" + key + "' of a value");
    }

    @Override
    public VariableWrapper visitCallExpr(ExpressionParser.CallExprContext ctx) {
        String name = ctx.IDENTIFIER().getText();
        ExpressionFunction function = functionScope.get(name);
        if (function == null) throw new IllegalArgumentException("unknown function: " + name);
        List<VariableWrapper> args = new ArrayList<VariableWrapper>();
        for (int i = 0; i < ctx.expr().size(); i++) {
            args.add(function.parseArgument(this, i, ctx.expr(i)));
        }
        VariableWrapper res = function.call(args, identifierScope, functionScope);
        return res == null ? new NullValueWrapper() : res;
    }

    @Override
    public VariableWrapper visitNotExpr(ExpressionParser.NotExprContext ctx) {
        return new BuiltinValueWrapper(!toBoolean(visit(ctx.expr())));
    }

    @Override
    public VariableWrapper visitCompareExpr(ExpressionParser.CompareExprContext ctx) {
        ValueWrapper left = value(visit(ctx.expr(0)));
        ValueWrapper right = value(visit(ctx.expr(1)));
        if (left.isNull() || right.isNull()) return new BuiltinValueWrapper(false);
        int cmp = compare(left, right);
        switch (ctx.op.getText()) {
            case "<":
                return new BuiltinValueWrapper(cmp < 0);
            case "<=":
                return new BuiltinValueWrapper(cmp <= 0);
            case ">":
                return new BuiltinValueWrapper(cmp > 0);
            default:
                return new BuiltinValueWrapper(cmp >= 0);
        }
    }

    @Override
    public VariableWrapper visitEqualityExpr(ExpressionParser.EqualityExprContext ctx) {
        ValueWrapper left = value(visit(ctx.expr(0)));
        ValueWrapper right = value(visit(ctx.expr(1)));
        boolean equal;
        if (left.isNull() || right.isNull()) {
            equal = left.isNull() && right.isNull();
        } else {
            equal = compare(left, right) == 0;
        }
        return new BuiltinValueWrapper(ctx.op.getText().equals("==") == equal);
    }

    @Override
    public VariableWrapper visitAndExpr(ExpressionParser.AndExprContext ctx) {
        // The right side is only evaluated when needed.
        return new BuiltinValueWrapper(toBoolean(visit(ctx.expr(0))) && toBoolean(visit(ctx.expr(1))));
    }

    @Override
    public VariableWrapper visitOrExpr(ExpressionParser.OrExprContext ctx) {
        return new BuiltinValueWrapper(toBoolean(visit(ctx.expr(0))) || toBoolean(visit(ctx.expr(1))));
    }

    @Override
    public VariableWrapper visitLiteralExpr(ExpressionParser.LiteralExprContext ctx) {
        return visit(ctx.literal());
    }

    @Override
    public VariableWrapper visitIdentifierExpr(ExpressionParser.IdentifierExprContext ctx) {
        VariableWrapper res = identifierScope.get(ctx.IDENTIFIER().getText());
        return res == null ? new NullValueWrapper() : res;
    }

    @Override
    public VariableWrapper visitNumberLiteral(ExpressionParser.NumberLiteralContext ctx) {
        String text = ctx.NUMBER().getText();
        if (text.contains(".")) return new BuiltinNumberValueWrapper(Double.parseDouble(text));
        return new BuiltinNumberValueWrapper(Long.parseLong(text));
    }

    @Override
    public VariableWrapper visitStringLiteral(ExpressionParser.StringLiteralContext ctx) {
        String text = ctx.STRING().getText();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < text.length() - 1; i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                c = text.charAt(++i);
                if (c == 'n') c = '\n';
                else if (c == 't') c = '\t';
            }
            sb.append(c);
        }
        return new BuiltinValueWrapper(sb.toString());
    }

    @Override
    public VariableWrapper visitBooleanLiteral(ExpressionParser.BooleanLiteralContext ctx) {
        return new BuiltinValueWrapper(Boolean.valueOf(ctx.getText()));
    }

    @Override
    public VariableWrapper visitNullLiteral(ExpressionParser.NullLiteralContext ctx) {
        return new NullValueWrapper();
    }

    private static ValueWrapper value(VariableWrapper var) {
        if (!var.isValue()) throw new IllegalArgumentException("cannot compare non-values");
        return var.getValue();
    }

    /**
     * Numbers (or number texts against a number) compare by value, anything else by text.
     */
    private static int compare(ValueWrapper left, ValueWrapper right) {
        if (left.isNumber() || right.isNumber()) {
            try {
                return Double.compare(left.toNumber().doubleValue(), right.toNumber().doubleValue());
            } catch (NumberFormatException e) {
                // a text that is no number: compare as text
            }
        }
        if (left.getNative() instanceof Boolean || right.getNative() instanceof Boolean) {
            return left.toString().equalsIgnoreCase(right.toString()) ? 0 : left.toString().compareTo(right.toString());
        }
        return left.toString().compareTo(right.toString());
    }

    /**
     * A Boolean, a number (non-zero is true) or the texts "true"/"false"/"1"/"0".
     */
    private static boolean toBoolean(VariableWrapper var) {
        if (!var.isValue()) throw new IllegalArgumentException("non-value used as boolean");
        Object nat = var.getValue().getNative();
        if (nat instanceof Boolean) return (Boolean) nat;
        if (nat instanceof Number) return ((Number) nat).doubleValue() != 0;
        String str = var.getValue().toString();
        if (str.equalsIgnoreCase("true") || str.equals("1")) return true;
        if (str.equalsIgnoreCase("false") || str.equals("0")) return false;
        throw new IllegalArgumentException("non-boolean used as boolean: " + str);
    }
}
