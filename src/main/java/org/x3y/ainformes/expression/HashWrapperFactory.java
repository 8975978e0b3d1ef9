package org.x3y.ainformes.expression;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a map of Java objects (the data handed to a template) into a map of wrapped variables,
 * e.g. for an IdentifierScopeImpl. The returned map is a new, writable one.
 */
public class HashWrapperFactory {

    public static Map<String, VariableWrapper> create(Map<String, ?> map) {
        Map<String, VariableWrapper> res = new HashMap<String, VariableWrapper>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            res.put(entry.getKey(), ValueWrapperFactory.create(entry.getValue()));
        }
        return res;
    }
}
