package app.store;

import java.util.concurrent.Callable;

/**
 * Interface providing data store capabilities.
 *
 * @param <T> entity base type
 */
public interface EntityStore<T> extends ReadWriteStore<T, Object> {


    <E extends T> E insert(final E entity);

    <E extends T> E update(final E entity);

    <E extends T, K> E findById(Class<E> type, K key);

    <E extends T> E refresh(E entity);

    /**
     * Execute the given callable within a transaction.
     *
     * @param callable callable to execute
     * @param isolationLevel isolation level to use for the transaction
     * @param <V> returned value type
     * @return result of the callable
     */
    <V> V runInTransaction(Callable<V> callable, IsolationLevel isolationLevel);
}
