/*
 * Implements the cache contract with no storage: writes and invalidations are ignored and every
 * lookup returns null, so callers always miss.
 */
package cache.weak;

import app.store.EntityCache;

public class NoOpCache implements EntityCache {

    @Override public void invalidate(Class<?> type, Object key) { }

    @Override public <T> T get(Class<T> type, Object key) {
        return null;
    }

    @Override
    public <T> void set(Class<T> type, Object key, T instance) {
    }

    @Override public void clear() { }
}
