package org.x3y.ainformes.expression.variables;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;

/**
 * A plain value around any Java object (text, number, boolean, date...).
 */
public class BuiltinValueWrapper implements ValueWrapper {

    private final Object value;

    public BuiltinValueWrapper(Object value) {
        this.value = value;
    }

    @Override
    public boolean isValue() {
        return true;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public boolean isHash() {
        return false;
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public ValueWrapper getValue() {
        return this;
    }

    @Override
    public CollectionWrapper getCollection() {
        throw new IllegalStateException("not a collection");
    }

    @Override
    public Map<String, VariableWrapper> getHash() {
        throw new IllegalStateException("not a hash");
    }

    @Override
    public Object getNative() {
        return value;
    }

    @Override
    public boolean isNumber() {
        return value instanceof Number;
    }

    /**
     * A number as it is; anything else is read from its text, so "1.5" gives 1.5 and "abc" throws
     * NumberFormatException.
     */
    @Override
    public Number toNumber() {
        if (value instanceof Number) return (Number) value;
        String str = toString().trim();
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return Double.parseDouble(str);
        }
    }

    /**
     * A format holding '%' is a String.format pattern ("%.2f"); otherwise numbers take a
     * DecimalFormat pattern ("#,##0.00") and dates a SimpleDateFormat one ("dd/MM/yyyy").
     */
    @Override
    public String format(String format) {
        if (format.contains("%")) {
            return String.format(Locale.getDefault(), format, value);
        }
        if (value instanceof Number) {
            return new DecimalFormat(format).format(value);
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(format, Locale.getDefault()).format((Date) value);
        }
        return String.format(Locale.getDefault(), format, value);
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }
}
