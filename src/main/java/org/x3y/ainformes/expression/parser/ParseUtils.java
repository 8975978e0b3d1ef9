package org.x3y.ainformes.expression.parser;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;

public class ParseUtils {

    private static final BaseErrorListener THROWING_LISTENER = new BaseErrorListener() {
        @Override
        public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
                String msg, RecognitionException e) {
            throw new TemplateParsingException("expression: " + msg + " at " + charPositionInLine);
        }
    };

    /**
     * Parses the expression text and evaluates it against the scopes. A syntax error throws
     * TemplateParsingException.
     */
    public static VariableWrapper parseExpression(String expression, IdentifierScope identifierScope, FunctionScope functionScope) {
        if (expression == null) throw new TemplateParsingException("expression: null");
        ExpressionLexer lexer = new ExpressionLexer(CharStreams.fromString(expression));
        lexer.removeErrorListeners();
        lexer.addErrorListener(THROWING_LISTENER);
        ExpressionParser parser = new ExpressionParser(new CommonTokenStream(lexer));
        parser.removeErrorListeners();
        parser.addErrorListener(THROWING_LISTENER);
        ExpressionParser.ParseContext tree = parser.parse();
        return new ParseVisitor(identifierScope, functionScope).visit(tree.expr());
    }
}
