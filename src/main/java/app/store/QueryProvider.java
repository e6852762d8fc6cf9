package app.store;

import io.requery.meta.QueryAttribute;
import io.requery.query.DistinctSelection;
import io.requery.query.Result;
import io.requery.query.Scalar;
import io.requery.query.Selection;
import io.requery.query.Tuple;
import query.Attribute;

/**
 * Provides standard select, insert, update and delete queries.
 */
public interface QueryProvider<T> {

    /**
     * Count all entities in the database for matching elements.
     *
     * @param type entity type to select
     * @return a query for the {@link Result} statement.
     */
    <E extends T> Selection<? extends Scalar<Integer>> countRows(final Class<E> type);

    /**
     * Count all entities in the database for matching elements.
     *
     * @param type entity type to select
     * @return a query for the {@link Result} statement.
     */
    <E extends T> DistinctSelection<? extends Scalar<Integer>> countDistinct(final Class<E> type);

    /**
     * Select a set of {@link Attribute} values.
     *
     * @param attributes attribute set to select.
     * @return a query for the {@link Tuple} statement.
     */
    Selection<? extends Result<Tuple>> selectFields(Attribute<?>... attributes);

    /**
     * Select all properties of the given entity type.
     * <p/>
     * To select some but not all properties use {@link #selectFields(Attribute[])}.
     *
     * @param type entity type to select from.
     * @return a query for the {@link Result} statement.
     */
    <E extends T> Selection<? extends Result<E>> selectEntity(final Class<E> type, QueryAttribute<?, ?>... attributes);

    /**
     * Delete all entities of the given type.
     *
     * @param type entity type to delete
     * @return a query for the delete statement.
     */
    <E extends T> Selection<? extends Scalar<Integer>> delete(final Class<E> type);
}
