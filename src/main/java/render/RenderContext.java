package render;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.functions.AddFunction;
import org.x3y.ainformes.expression.functions.ConcatFunction;
import org.x3y.ainformes.expression.functions.DivideFunction;
import org.x3y.ainformes.expression.functions.FilterFunction;
import org.x3y.ainformes.expression.functions.FormatFunction;
import org.x3y.ainformes.expression.functions.HashGetFunction;
import org.x3y.ainformes.expression.functions.IfFunction;
import org.x3y.ainformes.expression.functions.MultiplyFunction;
import org.x3y.ainformes.expression.functions.RangeFunction;
import org.x3y.ainformes.expression.functions.ReplaceFunction;
import org.x3y.ainformes.expression.functions.SortFunction;
import org.x3y.ainformes.expression.functions.SubstringFunction;
import org.x3y.ainformes.expression.functions.SubtractFunction;
import org.x3y.ainformes.expression.functions.SumFunction;
import org.x3y.ainformes.expression.functions.TrimFunction;

/**
 * The functions that the app's templates can call, by name in any letter case.
 */
public class RenderContext implements FunctionScope {

    private final Map<String, ExpressionFunction> functions = new HashMap<String, ExpressionFunction>();

    public RenderContext() {
        functions.put("ADD", new AddFunction());
        functions.put("CONCAT", new ConcatFunction());
        functions.put("DIVIDE", new DivideFunction());
        functions.put("FILTER", new FilterFunction());
        functions.put("FORMAT", new FormatFunction());
        functions.put("HASHGET", new HashGetFunction());
        functions.put("IF", new IfFunction());
        functions.put("MULTIPLY", new MultiplyFunction());
        functions.put("RANGE", new RangeFunction());
        functions.put("REPLACE", new ReplaceFunction());
        functions.put("SORT", new SortFunction());
        functions.put("SUBSTRING", new SubstringFunction());
        functions.put("SUBTRACT", new SubtractFunction());
        functions.put("SUM", new SumFunction());
        functions.put("TRIM", new TrimFunction());
    }

    @Override
    public ExpressionFunction get(String name) {
        return functions.get(name.toUpperCase(Locale.ROOT));
    }
}
