/*
 * Parses one ALTER TABLE statement into a list of SqlClause objects, one for each comma-separated
 * command. The unread input is kept in sql and shrinks from the front. matchPattern tests a
 * case-insensitive regex at the start of it, consume removes the matched text, and expect does the
 * same but throws IllegalArgumentException naming the pattern and the leftover text. parse reads
 * the header and table name, then parseCommand picks a sub-parser for each command, and that
 * sub-parser builds the clause.
 */
package app.schema.alter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;

public class AlterTableParser {

    /**
     * Only successful consumes shorten this, so the instance is single-use: after parse succeeds
     * it is empty, and a second call fails on ALTER.
     */
    private String sql;

    /**
     * Returns the matched text, or null and leaves sql unchanged when the pattern does not match
     * at the start.
     */
    private String consume(String pattern) {
        String token = matchPattern(pattern);

        if (token != null) {
            sql = sql.substring(token.length());
        }

        return token;
    }

    private DropColumnClause parseDropColumn(String table) {
        expect("DROP[ \t\n]+(COLUMN[ \t\n]+)?");

        String col = parseIdentifier();

        return new DropColumnClause(table, col);
    }

    private DropIndexClause parseDropIndex(String table) {
        expect("DROP[ \t\n]+(KEY|INDEX)[ \t\n]+");

        String name = parseIdentifier();
        return new DropIndexClause(table, name);
    }

    /**
     * Accepts NULL or NOT NULL either before or after DEFAULT. COLLATE and FIRST/AFTER are read
     * but not kept, so the result always has null charset and collation.
     */
    private ColumnDefinition parseColumnChange(String table) {
        // Matching ignores case but keeps the input's casing, so the keyword is upper-cased before
        // valueOf: modify becomes MODIFY.
        ColumnAction action = ColumnAction.valueOf(expect("(ADD|MODIFY|CHANGE|SET)").toUpperCase());
        expect("[ \t\n]+");
        consume("COLUMN[ \t\n]+");

        String oldName = null;

        if (action == ColumnAction.CHANGE) {
            oldName = parseIdentifier();
            expect("[ \t\n]+");
        }

        String name = parseIdentifier();
        expect("[ \t\n]+");

        // Letters, then optional parenthesised arguments and an optional UNSIGNED, e.g.
        // varchar(255) or int(10) unsigned. ColumnDefinition normalizes the type later.
        String type = expect("[A-Z]+(\\([^\\)]+\\))?([ \t\n]+UNSIGNED)?");
        consume("[ \t\n]+");

        boolean nullable = true;

        String nullToken = consume("(NULL|NOT NULL)");
        if (nullToken != null) {
            consume("[ \t\n]+");

            if (nullToken.equalsIgnoreCase("NOT NULL")) {
                nullable = false;
            }
        }

        ColumnDefault colDefault = null;
        boolean isDefaultTok = consume("DEFAULT[ \t\n]+") != null;
        if (isDefaultTok) {
            if (consume("NULL") != null) {
                colDefault = new ColumnDefault(DefaultKind.NULL);
            } else if (consume("CURRENT_TIMESTAMP") != null) {
                if (consume("ON[ \t\n]+UPDATE[ \t\n]+CURRENT_TIMESTAMP") != null) {
                    colDefault = new ColumnDefault(DefaultKind.CURRENT_TIMESTAMP_ON_UPDATE_CURRENT_TIMESTAMP);
                } else {
                    colDefault = new ColumnDefault(DefaultKind.CURRENT_TIMESTAMP);
                }
            } else {
                // Decimals are tried before integers because the integer pattern would take 1 from
                // 1.5 and leave .5 behind. Both -1.5 and .5 match here.
                String doubletok = consume("[-+]?([0-9]+)?\\.[0-9]+");
                if (doubletok != null) {
                    colDefault = new ColumnDefault(doubletok);
                } else {
                    String numtok = consume("[-+]?[0-9]+");
                    if (numtok != null) {
                        colDefault = new ColumnDefault(numtok);
                    } else if (matchPattern("'") != null) {
                        colDefault = new ColumnDefault(parseQuotedString());
                    } else {
                        throw new IllegalArgumentException("Cannot parse default value, found " + sql);
                    }
                }
            }
        }

        consume("[ \t\n]+");

        // Runs only when no NULL or NOT NULL came before DEFAULT, so nullability is read at most
        // once.
        if (nullToken == null) {
            nullToken = consume("(NULL|NOT NULL)");
            if (nullToken != null) {
                consume("[ \t\n]+");

                if (nullToken.equalsIgnoreCase("NOT NULL")) {
                    nullable = false;
                }
            }
        }

        consume("[ \t\n]+");

        if (consume("COLLATE") != null) {
            consume("[ \t\n]+");
            parseQuotedString();
        }

        consume("[ \t\n]+");

        if (consume("FIRST") != null) {
            // FIRST takes no further tokens
        } else if (consume("AFTER") != null) {
            consume("[ \t\n]+");
            parseIdentifier();
        }

        return new ColumnDefinition(table, action, oldName, name, type, nullable, colDefault, null, null, false);
    }

    /**
     * For ADD UNIQUE KEY idx (a, b DESC) this gives unique=true and columns (a, ASC), (b, DESC). A
     * column with no order gets ASC, and at least one column is required.
     */
    private IndexDefinition parseAddIndex(String table) {
        expect("ADD[ \t\n]+");

        boolean unique = consume("UNIQUE[ \t\n]+") != null;

        expect("(KEY|INDEX)[ \t\n]+");
        String indexName = parseIdentifier();
        consume("[ \t\n]+");

        // only support one index type
        consume("USING BTREE");

        consume("[ \t\n]+");

        expect("\\(");
        List columns = new ArrayList();
        do {
            consume("[ \t\n]+");
            String columnName = parseIdentifier();
            consume("[ \t\n]+");

            String orderType = consume("(ASC|DESC)");
            if (orderType == null) {
                orderType = "ASC";
            }

            columns.add(Pair.of(columnName, SortOrder.valueOf(orderType.toUpperCase())));

            consume("[ \t\n]+");
        } while (consume(",") != null);

        expect("\\)");
        return new IndexDefinition(table, indexName, unique, columns, false);
    }

    /**
     * These checks only peek, and the chosen parser re-reads the keywords. Index forms are tested
     * first because the generic ADD and DROP patterns also match ADD KEY and DROP INDEX, and would
     * then read KEY or INDEX as a column name.
     */
    private SqlClause parseCommand(String table) {
        if (matchPattern("ADD[ \t\n]+(UNIQUE[ \t\n]+)?(KEY|INDEX)") != null) {
            return parseAddIndex(table);
        } else if (matchPattern("DROP[ \t\n]+(KEY|INDEX)") != null) {
            return parseDropIndex(table);
        } else if (matchPattern("(ADD|MODIFY|CHANGE|SET)[ \t\n]+(COLUMN[ \t\n]+)?") != null) {
            return parseColumnChange(table);
        } else if (matchPattern("DROP[ \t\n]+(COLUMN[ \t\n]+)?") != null) {
            return parseDropColumn(table);
        }

        throw new IllegalArgumentException("Unknown command, found " + sql);
    }

    public AlterTableParser(String sql) {
        this.sql = sql;
    }

    private void expectEof() {
        if (!sql.isEmpty()) {
            throw new IllegalArgumentException("Expecting EOF , found " + sql);
        }
    }

    private String expect(String pattern) {
        String tok = consume(pattern);
        if (tok == null) {
            throw new IllegalArgumentException("Unknown token, expecting " + pattern + ", found " + sql);
        }
        return tok;
    }

    /**
     * Inside backticks a doubled backtick stands for one literal backtick, so `a``b` yields a`b. A
     * bare identifier is letters, digits and underscores in any case, because matching ignores
     * case.
     */
    private String parseIdentifier() {
        boolean isQuoted = consume("`") != null;
        String id = "";
        if (isQuoted) {
            while (true) {
                String tok = expect("(`|[^`]+)");
                if (tok.equals("`")) {
                    String nxt = peekChar();
                    if (nxt != null && nxt.equals("`")) {
                        id += expect("`");
                    } else {
                        return id;
                    }
                } else {
                    id += tok;
                }
            }
        } else {
            id = expect("[a-z0-9_]+");
        }

        return id;
    }

    /**
     * Compiles the pattern on every call. lookingAt anchors the match at the start of sql without
     * requiring it to reach the end.
     */
    private String matchPattern(String pattern) {
        Matcher match = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(sql);

        if (match.lookingAt()) {
            return match.group(0);
        }

        return null;
    }

    /**
     * A doubled quote stands for one quote, so 'it''s' yields it's. Input that ends before the
     * closing quote fails in expect.
     */
    private String parseQuotedString() {
        String value = "";

        expect("'");
        while (true) {
            String tok = expect("('|[^']+)");
            if (tok.equals("'")) {
                String nxt = peekChar();
                if (nxt != null && nxt.equals("'")) {
                    value += expect("'");
                } else {
                    return value;
                }
            } else {
                value += tok;
            }
        }
    }

    /**
     * Returns clauses in input order. ALTER TABLE t DROP COLUMN a, ADD KEY k (b); gives a
     * DropColumnClause and then an IndexDefinition, both for table t. The semicolon is optional.
     */
    public List<SqlClause> parse() {
        List<SqlClause> clauses = new ArrayList<>();

        expect("ALTER[ \t\n]+TABLE[ \t\n]+");

        String table = parseIdentifier();

        expect("[ \t\n]+");

        clauses.add(parseCommand(table));

        consume("[ \t\n]+");

        while (consume(",") != null) {
            consume("[ \t\n]+");
            clauses.add(parseCommand(table));
            consume("[ \t\n]+");
        }

        consume(";");
        consume("[ \t\n]+");

        expectEof();

        return clauses;
    }

    /**
     * Returns null at the end of input, and also before a line terminator, because . does not
     * match those without DOTALL.
     */
    private String peekChar() {
        return matchPattern(".");
    }

}
