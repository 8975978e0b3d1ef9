package org.x3y.ainformes.expression;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;
import org.x3y.ainformes.expression.variables.BuiltinHashWrapper;
import org.x3y.ainformes.expression.variables.BuiltinNumberValueWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;
import org.x3y.ainformes.expression.variables.ImageValueWrapper;
import org.x3y.ainformes.expression.variables.NullValueWrapper;

/**
 * Wraps a Java object for the expression language: null, maps (hashes), lists, arrays and other
 * iterables (collections), bitmaps (images), numbers and anything else as a plain value. A wrapper
 * is returned as it is.
 */
public class ValueWrapperFactory {

    @SuppressWarnings("unchecked")
    public static VariableWrapper create(Object obj) {
        if (obj == null) return new NullValueWrapper();
        if (obj instanceof VariableWrapper) return (VariableWrapper) obj;
        if (obj instanceof Map) return new BuiltinHashWrapper((Map<String, ?>) obj);
        if (obj instanceof List) return new BuiltinCollectionWrapper((List<?>) obj);
        if (obj instanceof Object[]) return new BuiltinCollectionWrapper(Arrays.asList((Object[]) obj));
        if (obj instanceof Iterable) {
            List<Object> items = new ArrayList<Object>();
            for (Object item : (Iterable<?>) obj) items.add(item);
            return new BuiltinCollectionWrapper(items);
        }
        if (obj instanceof Bitmap) return new ImageValueWrapper((Bitmap) obj);
        if (obj instanceof Number) return new BuiltinNumberValueWrapper((Number) obj);
        return new BuiltinValueWrapper(obj);
    }
}
