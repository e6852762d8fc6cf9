package app.functional;

/**
 * A value computed at most once, when first read (or given up front, as in ValueHolder).
 */
public interface LazyValue<T> {
    T getValue();
}
