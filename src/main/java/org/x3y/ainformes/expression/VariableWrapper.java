package org.x3y.ainformes.expression;

import java.util.Map;

/**
 * A value seen by the expression language: a plain value (which may be null or an image), a
 * collection or a hash.
 */
public interface VariableWrapper {
    boolean isValue();
    boolean isCollection();
    boolean isHash();
    boolean isNull();
    ValueWrapper getValue();
    CollectionWrapper getCollection();
    Map<String, VariableWrapper> getHash();
    /**
     * The plain Java object behind the wrapper (a List for collections, a Map for hashes).
     */
    Object getNative();
}
