/*
 * Joins its arguments as text. If every argument is a single value, the result is one string. If
 * any argument is a collection, the result is a collection of the same length. Each element of
 * that result joins the values, repeated on every row, with the matching element of each
 * collection, in argument order.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Iterators;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the CONCAT() function
 */
public class ConcatFunction extends BaseExpressionFunction {

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        // Hashes are rejected per argument in the loop below. Collections must all share the
        // length of the first one found.
        Checks.require(args.size() > 0);
        // -1 only marks "no collection yet". It is replaced as soon as hayColeccion becomes true,
        // and it is never read otherwise.
        int longitudColeccion = -1;
        boolean hayColeccion = false;
        for (int i = 0; i < args.size(); i++) {
            Checks.require(!args.get(i).isHash());
            if (args.get(i).isCollection()) {
                if (!hayColeccion) {
                    longitudColeccion = Iterators.size(args.get(i).getCollection().iterator());
                    hayColeccion = true;
                } else {
                    // Collections of different sizes fail here. CONCAT(["a","b"], ["x"]) is
                    // rejected instead of being truncated.
                    Checks.require(longitudColeccion == Iterators.size(args.get(i).getCollection().iterator()));
                }
            }
        }
        if (hayColeccion) {
            List<Object> collection = new ArrayList<Object>();
            for (int i = 0; i < longitudColeccion; i++) {
                // Each row starts empty and is extended one argument at a time. CONCAT("id-", [1,
                // 2]) gives "id-1" and then "id-2".
                collection.add("");
                for (int j = 0; j < args.size(); j++) {
                    if (args.get(j).isValue()) {
                        collection.set(i, collection.get(i) + args.get(j).getValue().toString());
                    } else {
                        // The i-th element is fetched by walking a fresh iterator from the start
                        // each time. Elements must themselves be values, because getValue is
                        // called on them.
                        collection.set(i, collection.get(i) + Iterators.get(args.get(j).getCollection().iterator(), i).getValue().toString());
                    }
                }
            }
            return new BuiltinCollectionWrapper(collection);
        } else {
            // This branch is reached only when no argument is a collection and none is a hash.
            // Every argument is therefore a value here.
            String resultado = "";
            for (int i = 0; i < args.size(); i++) {
                resultado += args.get(i).getValue().toString();
            }

            return new BuiltinValueWrapper(resultado);
        }
    }
}
