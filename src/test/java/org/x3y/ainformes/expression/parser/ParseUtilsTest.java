package org.x3y.ainformes.expression.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.HashWrapperFactory;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.IdentifierScopeImpl;

import render.RenderContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParseUtilsTest {

    private static IdentifierScope scope() {
        Map<String, Object> data = new HashMap<>();
        data.put("mesa", "3");
        data.put("datos", Arrays.asList(row("Cafe", 2), row("Pincho", 3), row("Menu", 4)));
        return new IdentifierScopeImpl(HashWrapperFactory.create(data));
    }

    private static Map<String, Object> row(String nombre, int importe) {
        Map<String, Object> row = new HashMap<>();
        row.put("nombre", nombre);
        row.put("importe", importe);
        return row;
    }

    private static String eval(String expression) {
        return ParseUtils.parseExpression(expression, scope(), new RenderContext()).getValue().toString();
    }

    @Test
    public void evaluatesMembersFunctionsAndOperators() {
        // FILTER gets its 2nd and 3rd arguments as source text, bound per item
        assertEquals("7.0", eval("SUM(FILTER(datos, d, d.importe >= 3 && d.nombre != 'Cafe').importe)"));
        assertEquals("9.0", eval("SUM(HASHGET(datos, \"importe\"))"));
        assertEquals("si", eval("IF(mesa == 3 && !(mesa > 10), \"si\", 'no')"));
        assertEquals("", eval("noExiste.campo"));
        assertEquals("a\"b", eval("\"a\\\"b\""));
    }

    @Test
    public void rangeCountsDownWhenTheFirstBoundIsLarger() {
        assertEquals("6.0", eval("SUM(RANGE(3, 1))"));
        assertEquals("6.0", eval("SUM(RANGE(1, 3))"));
    }

    @Test
    public void rejectsBadExpressions() {
        assertThrows(TemplateParsingException.class, () -> eval("ADD(1, "));
        assertThrows(IllegalArgumentException.class, () -> eval("NOEXISTE(1)"));
        // the loop name must not hide a variable
        assertThrows(IllegalArgumentException.class, () -> eval("FILTER(datos, mesa, true)"));
        assertThrows(IllegalArgumentException.class, () -> eval("datos.nombre && true"));
    }
}
