package app.functional;

import kotlin.Pair;

public final class PairFactory {
    /**
     * Builds a new Pair on each call, with the arguments in the same order.
     */
    public static final <A, B> Pair<A, B> pairOf(A first, B second) {
        return new Pair<>(first, second);
    }
}
