package org.x3y.ainformes.expression.variables;

import java.util.Map;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;

/**
 * The null value: what a missing variable or hash key yields. It prints as empty text.
 */
public class NullValueWrapper implements ValueWrapper {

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
        return true;
    }

    @Override
    public ValueWrapper getValue() {
        return this;
    }

    @Override
    public CollectionWrapper getCollection() {
        throw new IllegalStateException("null is not a collection");
    }

    @Override
    public Map<String, VariableWrapper> getHash() {
        throw new IllegalStateException("null is not a hash");
    }

    @Override
    public Object getNative() {
        return null;
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public Number toNumber() {
        throw new IllegalStateException("null is not a number");
    }

    @Override
    public String format(String format) {
        return "";
    }

    @Override
    public String toString() {
        return "";
    }
}
