package query;

/**
 * A named, typed term of a query: a column, or a function over other terms.
 */
public interface Attribute<V> {
    String getName();

    Class<V> getClassType();

    ColumnKind getColumnKind();

    /** The attribute this one wraps, or null when it wraps none. */
    Attribute<V> getInnerAttribute();
}
