/*
 * Reads one key from a hash, or sets up a per-element key lookup over a collection. The key is
 * always the text form of the second argument.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;

import com.google.common.collect.Lists;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;

/**
 * Looks up a key in a hash, or across a collection of hashes
 */
public class HashGetFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        Checks.require(args.size() == 2);
        Checks.require(args.get(1).isValue());

        if (args.get(0).isHash()) {
            // The hash's own get result is returned directly, so what a missing key yields depends
            // on that hash's implementation.
            return args.get(0).getHash().get(args.get(1).getValue().toString());
        } else if (args.get(0).isCollection()) {
            // For a collection, the collection and a one-key list are wrapped in a
            // CollectionHashDereferencer, and that wrapper is returned as the result.
            return new CollectionHashDereferencer(args.get(0).getCollection(),
                    Lists.newArrayList(new String[]{args.get(1).getValue().toString()}));
        } else {
            // A single value as the first argument is rejected.
            throw new IllegalArgumentException();
        }

    }
}
