package app.functional;

public final class PairFactory {
    /**
     * Builds a new ValuePair on each call, with the arguments in the same order.
     */
    public static final <A, B> ValuePair<A, B> pairOf(A first, B second) {
        return new ValuePair<>(first, second);
    }
}
