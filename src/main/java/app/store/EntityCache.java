package app.store;

/**
 * Simple key, value cache interface, used at the entity level.
 */
public interface EntityCache {

    /**
     * Invalidates the cached entry for the given type and key.
     *
     * @param type of the entity
     * @param key entity key
     */
    void invalidate(Class<?> type, Object key);

    /**
     * @return An entity instance from the cache for the given type and key.
     */
    <T> T get(final Class<T> type, final Object key);

    /**
     * Add a value to the cache. If the existing key already has a value it will replace it.
     *
     * @param type  type of value
     * @param key   key for the value
     * @param value value to add
     * @param <T>   type of value
     */
    <T> void set(final Class<T> type, final Object key, T value);

    /**
     * Clears all cached entries.
     */
    void clear();
}
