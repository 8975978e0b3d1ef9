// Expression language of the templates: literals, variables, member access on hashes (and on
// collections of hashes), function calls, comparisons and boolean operators.
// ExpressionLexer/ExpressionParser/ExpressionVisitor/ExpressionBaseVisitor under
// src/main/java/org/x3y/ainformes/expression/parser are generated from this file with
// the ANTLR 4.13.2 tool: java -jar antlr4-4.13.2-complete.jar -visitor -no-listener
//   -package org.x3y.ainformes.expression.parser Expression.g4
grammar Expression;

parse
    : expr EOF
    ;

expr
    : '(' expr ')'                                  # parenExpr
    | expr '.' IDENTIFIER                           # memberExpr
    | IDENTIFIER '(' ( expr ( ',' expr )* )? ')'    # callExpr
    | '!' expr                                      # notExpr
    | expr op=( '<' | '<=' | '>' | '>=' ) expr      # compareExpr
    | expr op=( '==' | '!=' ) expr                  # equalityExpr
    | expr '&&' expr                                # andExpr
    | expr '||' expr                                # orExpr
    | literal                                       # literalExpr
    | IDENTIFIER                                    # identifierExpr
    ;

literal
    : NUMBER                                        # numberLiteral
    | STRING                                        # stringLiteral
    | ( 'true' | 'false' )                          # booleanLiteral
    | 'null'                                        # nullLiteral
    ;

NUMBER     : '-'? [0-9]+ ( '.' [0-9]+ )? ;
STRING     : '"' ( ~["\\] | '\\' . )* '"' | '\'' ( ~['\\] | '\\' . )* '\'' ;
IDENTIFIER : [a-zA-Z_] [a-zA-Z_0-9]* ;
WS         : [ \t\r\n]+ -> skip ;
