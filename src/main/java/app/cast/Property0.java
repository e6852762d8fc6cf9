/*
 * A property with no receiver, read through the no-argument get().
 */
package app.cast;

public interface Property0<V> extends Property1<V>, o9.a_2<V> {
    V get();
}
