/*
 * Orders a collection, or reorders a second collection by the keys in the first, ascending or
 * descending. call first checks the argument shapes. allAreNumbers then decides between numeric
 * and text comparison, and sortAsNumbers or sortAsStrings pairs each key with its partner, sorts
 * the pairs and returns the partners. A DESC order is applied last by reversing that list.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;

/**
 * Implements the SORT() function
 */
public class SortFunction extends BaseExpressionFunction {

    /**
     * Any element that is not a value throws. The scan stops with false at the first non-number,
     * so a later non-value may never be checked. An empty collection counts as all numbers.
     */
    private boolean allAreNumbers(CollectionWrapper first) {
        Iterator<VariableWrapper> items = first.iterator();
        while (items.hasNext()) {
            VariableWrapper var = items.next();
            if (!var.isValue())
                throw new IllegalArgumentException("First collection passed to SORT() must only contain values");

            if (!var.getValue().isNumber())
                return false;
        }

        return true;
    }

    /**
     * Keys and partners are zipped by position. Either collection being longer throws, whether it
     * is caught inside the loop or after it.
     */
    private List<Object> sortAsNumbers(CollectionWrapper sortBy, CollectionWrapper sortWith) {
        List<Pair<Number, Object>> length = new ArrayList<Pair<Number, Object>>();

        Iterator<VariableWrapper> items = sortWith.iterator();
        for (VariableWrapper sortByItem : sortBy) {
            if (!items.hasNext())
                throw new IllegalArgumentException("Collections passed to SORT() must be of the same size");

            VariableWrapper sortWithItem = items.next();

            length.add(Pair.of(sortByItem.getValue().toNumber(), sortWithItem.getNative()));
        }

        if (items.hasNext())
            throw new IllegalArgumentException("Collections passed to SORT() must be of the same size");

        // Double.compare orders the keys numerically. Collections.sort is stable, so equal keys
        // keep their input order.
        Collections.sort(length, new Comparator<Pair<Number, Object>>() {
            @Override
            public int compare(Pair<Number, Object> o1, Pair<Number, Object> o2) {
                return Double.compare(o1.getLeft().doubleValue(), o2.getLeft().doubleValue());
            }
        });

        List<Object> res = new ArrayList<Object>();
        for (Pair<Number, Object> item : length) {
            res.add(item.getRight());
        }

        return res;
    }

    /**
     * This path is used when even one key is not a number. Every key is then compared by its text,
     * so "10" sorts before "9".
     */
    private List<Object> sortAsStrings(CollectionWrapper sortBy, CollectionWrapper sortWith) {
        List<Pair<String, Object>> length = new ArrayList<Pair<String, Object>>();

        Iterator<VariableWrapper> items = sortWith.iterator();
        for (VariableWrapper sortByItem : sortBy) {
            if (!items.hasNext())
                throw new IllegalArgumentException("Collections passed to SORT() must be of the same size");

            VariableWrapper sortWithItem = items.next();

            length.add(Pair.of(sortByItem.getValue().toString(), sortWithItem.getNative()));
        }

        if (items.hasNext())
            throw new IllegalArgumentException("Collections passed to SORT() must be of the same size");

        // String.compareTo compares UTF-16 code units, so uppercase letters come before lowercase.
        Collections.sort(length, new Comparator<Pair<String, Object>>() {
            @Override
            public int compare(Pair<String, Object> o1, Pair<String, Object> o2) {
                return o1.getLeft().compareTo(o2.getLeft());
            }
        });

        List<Object> res = new ArrayList<Object>();
        for (Pair<String, Object> item : length) {
            res.add(item.getRight());
        }

        return res;
    }

    @Override
    public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
        // One to three arguments are allowed: keys, an optional partner collection, and an
        // optional order word.
        Checks.require(args.size() <= 3);
        Checks.require(args.get(0).isCollection());
        // note: if no second collection is passed, sortWith is the first collection passed in args
        if (args.size() > 1) {
            Checks.require(args.get(1).isCollection());
        }
        String order = "ASC";
        if (args.size() > 2) {
            Checks.require(args.get(2).isValue());
            // The order word is compared in uppercase, so "desc" and "Desc" are also accepted.
            Checks.require(Arrays.asList("ASC", "DESC").contains(args.get(2).getValue().toString().toUpperCase()));
        }

        CollectionWrapper sortBy = args.get(0).getCollection();
        // With no partner collection, the keys are returned themselves, so SORT([3,1,2]) gives
        // [1,2,3]. SORT([3,1,2], ["c","a","b"]) gives ["a","b","c"].
        CollectionWrapper sortWith = args.size() > 1 ? args.get(1).getCollection() : sortBy;
        if (args.size() > 2) {
            order = args.get(2).getValue().toString().toUpperCase();
        }
        boolean desc = order.equals("DESC");

        List<Object> ret;

        if (allAreNumbers(sortBy)) {
            ret = sortAsNumbers(sortBy, sortWith);
        } else {
            ret = sortAsStrings(sortBy, sortWith);
        }

        // Descending order reverses the ascending result, so equal keys also appear in reverse of
        // their input order.
        if (desc)
            Collections.reverse(ret);

        return new BuiltinCollectionWrapper(ret);
    }
}
