package app.store;

import query.AggregateQuery;
import query.Attribute;
import query.DistinctQuery;
import query.Expression2;
import query.Projection;
import query.Query;
import query.Selection;

/**
 * Provides standard select, insert, update and delete queries.
 */
public interface QueryProvider<T> {

    /**
     * Count all entities in the database for matching elements.
     *
     * @param type entity type to select
     * @return a query for the {@link AggregateQuery} statement.
     */
    <E extends T> AggregateQuery<? extends Expression2<Integer>> countRows(final Class<E> type);

    /**
     * Count all entities in the database for matching elements.
     *
     * @param type entity type to select
     * @return a query for the {@link AggregateQuery} statement.
     */
    <E extends T> DistinctQuery<? extends Expression2<Integer>> countDistinct(final Class<E> type);

    /**
     * Select a set of {@link Attribute} values.
     *
     * @param attributes attribute set to select.
     * @return a query for the {@link Projection} statement.
     */
    Query<? extends Selection<Projection>> selectFields(Attribute<?>... attributes);

    /**
     * Select all properties of the given entity type.
     * <p/>
     * To select some but not all properties use {@link #selectFields(Attribute[])}.
     *
     * @param type entity type to select from.
     * @return a query for the {@link Selection} statement.
     */
    <E extends T> Query<? extends Selection<E>> selectEntity(final Class<E> type, io.requery.meta.n_2<?, ?>... attributes);

    /**
     * Delete all entities of the given type.
     *
     * @param type entity type to delete
     * @return a query for the delete statement.
     */
    <E extends T> Query<? extends Expression2<Integer>> delete(final Class<E> type);
}
