package query;

/**
 * An attribute holding a field of type V of an entity of type E.
 */
public interface FieldAttribute<V, E> extends Attribute<V> {
}
