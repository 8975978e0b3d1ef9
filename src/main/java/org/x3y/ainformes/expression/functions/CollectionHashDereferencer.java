package org.x3y.ainformes.expression.functions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.NullValueWrapper;

/**
 * The collection of what the key path gives on each hash of a collection: over rows [{a: 1},
 * {a: 2}] the path [a] gives [1, 2]. An item that is not a hash, or lacks a key, gives null.
 */
public class CollectionHashDereferencer implements CollectionWrapper {

    private final CollectionWrapper collection;
    private final List<String> keys;

    public CollectionHashDereferencer(CollectionWrapper collection, List<String> keys) {
        this.collection = collection;
        this.keys = keys;
    }

    private VariableWrapper dereference(VariableWrapper item) {
        for (String key : keys) {
            if (!item.isHash()) return new NullValueWrapper();
            item = item.getHash().get(key);
            if (item == null) return new NullValueWrapper();
        }
        return item;
    }

    @Override
    public Iterator<VariableWrapper> iterator() {
        final Iterator<VariableWrapper> it = collection.iterator();
        return new Iterator<VariableWrapper>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public VariableWrapper next() {
                return dereference(it.next());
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
        List<Object> res = new ArrayList<Object>();
        for (VariableWrapper item : this) {
            res.add(item.getNative());
        }
        return res;
    }
}
