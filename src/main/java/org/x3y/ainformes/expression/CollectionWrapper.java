package org.x3y.ainformes.expression;

/**
 * A collection: its items are wrapped as they are iterated.
 */
public interface CollectionWrapper extends VariableWrapper, Iterable<VariableWrapper> {
}
