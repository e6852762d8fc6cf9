/*
 * A LazyValue that is already initialized. It stores the constructor's value once and returns it
 * unchanged, and toString uses String.valueOf, so a null value prints as "null".
 */
package app.functional;

import java.io.Serializable;

public final class ValueHolder<T> implements LazyValue<T>, Serializable {
    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
