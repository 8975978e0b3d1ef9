package org.x3y.ainformes.expression.variables;

import java.util.Map;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.HashWrapperFactory;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;

/**
 * A hash around a Java map (a database row, the company data...).
 */
public class BuiltinHashWrapper implements VariableWrapper {

    private final Map<String, ?> map;

    public BuiltinHashWrapper(Map<String, ?> map) {
        this.map = map;
    }

    @Override
    public boolean isValue() {
        return false;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public boolean isHash() {
        return true;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public ValueWrapper getValue() {
        throw new IllegalStateException("hash is not a value");
    }

    @Override
    public CollectionWrapper getCollection() {
        throw new IllegalStateException("hash is not a collection");
    }

    @Override
    public Map<String, VariableWrapper> getHash() {
        return HashWrapperFactory.create(map);
    }

    @Override
    public Object getNative() {
        return map;
    }
}
