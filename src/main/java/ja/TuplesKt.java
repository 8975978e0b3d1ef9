/*
 * Shorthand that builds a Pair2 from two values in the given order.
 */
package ja;

public final class TuplesKt {
    public static final <A, B> Pair2<A, B> to(A a, B b) {
        return new Pair2<>(a, b);
    }
}
