package dorvitec;

import java.util.Comparator;

import org.apache.commons.lang3.tuple.Pair;

/** Orders the (num, text) entries of an account's lines by line number. */
class LineNumberComparator implements Comparator<Pair<Integer, String>> {
    @Override
    public int compare(Pair<Integer, String> a, Pair<Integer, String> b) {
        return a.getLeft().compareTo(b.getLeft());
    }
}
