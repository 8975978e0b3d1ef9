package org.x3y.ainformes.expression.variables;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.ValueWrapperFactory;
import org.x3y.ainformes.expression.VariableWrapper;

/**
 * A collection around a list of Java objects, each wrapped by ValueWrapperFactory as it is
 * reached.
 */
public class BuiltinCollectionWrapper implements CollectionWrapper {

    private final List<?> items;

    public BuiltinCollectionWrapper(List<?> items) {
        this.items = items;
    }

    @Override
    public Iterator<VariableWrapper> iterator() {
        final Iterator<?> it = items.iterator();
        return new Iterator<VariableWrapper>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public VariableWrapper next() {
                return ValueWrapperFactory.create(it.next());
            }
        };
    }

    @Override
    public boolean isValue() {
        return false;
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public boolean isHash() {
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public ValueWrapper getValue() {
        throw new IllegalStateException("collection is not a value");
    }

    @Override
    public CollectionWrapper getCollection() {
        return this;
    }

    @Override
    public Map<String, VariableWrapper> getHash() {
        throw new IllegalStateException("collection is not a hash");
    }

    @Override
    public Object getNative() {
        return items;
    }
}
