/*
 * Produces a query result Q by combining several attributes or negating one.
 */
package query;

public interface ConditionBuilder<Q> {

    Q combine(Attribute<?>... operands);

    <V> Q negate(Attribute<V> expression);

}
