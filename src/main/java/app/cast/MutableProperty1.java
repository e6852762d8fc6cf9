/*
 * A property read from a receiver T, through get(receiver) or its Getter.
 */
package app.cast;

public interface MutableProperty1<T, V> extends Property1<V>, o9.l_2<T, V> {

    Getter<T, V> getGetter();

    V get(T receiver);

    public interface Getter<T, V> extends Member, o9.l_2<T, V> {
    }
}
