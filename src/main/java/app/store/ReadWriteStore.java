package app.store;

/**
 * Provides access to an {@link EntityStore}.
 *
 * @param <T> type of the entity
 * @param <R> type of the result for a query
 */
public interface ReadWriteStore<T, R> extends QueryProvider<T>, AutoCloseable {

    EntityStore<T> getEntityStore();

    /**
     * Narrows close() to throw no checked exception, so callers need no catch.
     */
    @Override
    void close();

}
