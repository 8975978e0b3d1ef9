package org.x3y.ainformes.expression;

import java.util.HashMap;
import java.util.Map;

/**
 * Scope over a map of wrapped variables (see HashWrapperFactory). Bindings added while rendering
 * go into the same map.
 */
public class IdentifierScopeImpl implements IdentifierScope {

    private final Map<String, VariableWrapper> variables;

    public IdentifierScopeImpl() {
        this(new HashMap<String, VariableWrapper>());
    }

    public IdentifierScopeImpl(Map<String, VariableWrapper> variables) {
        this.variables = variables;
    }

    @Override
    public boolean containsKey(String name) {
        return variables.containsKey(name);
    }

    @Override
    public VariableWrapper get(String name) {
        return variables.get(name);
    }

    @Override
    public void put(String name, VariableWrapper value) {
        variables.put(name, value);
    }

    @Override
    public void remove(String name) {
        variables.remove(name);
    }
}
