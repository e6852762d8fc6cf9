/*
 * A Callable2 whose result is the property value V; it adds no members.
 */
package app.cast;

public interface Property1<V> extends Callable2<V> {
}
