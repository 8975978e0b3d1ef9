/*
 * Immutable, serializable pair of two nullable values, built by TuplesKt.to. Its equality, hash
 * and "(first, second)" text all come from both fields.
 */
package ja;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair2<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair2(A first2, B second2) {
        this.first = first2;
        this.second = second2;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    /**
     * component1 and component2 return the same fields as the getters, for destructuring.
     */
    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair2)) {
            return false;
        }
        Pair2 pair2 = (Pair2) other;
        // areEqual compares in a null-safe way, so two pairs holding nulls in the same places are
        // equal.
        if (!Intrinsics.areEqual(this.first, pair2.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, pair2.second)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        A a = this.first;
        int i = 0;
        // The hash is hash(first)*31 + hash(second), with null counting as 0. For example, hashes
        // 2 and 3 give 65.
        int hashCode = (a == null ? 0 : a.hashCode()) * 31;
        B b = this.second;
        if (b != null) {
            i = b.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
