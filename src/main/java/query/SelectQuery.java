/*
 * An Expression that also offers slice(int), which returns another Expression of E.
 */
package query;

import io.requery.query.Expression;

public interface SelectQuery<E> extends Expression<E> {

    Expression<E> slice(int i);

}
