/*
 * Joins the receiver-based MutableProperty1 with Property1 and declares nothing new.
 */
package app.cast;

public interface Property2<T, V> extends MutableProperty1<T, V>, Property1<V> {
}
