/*
 * Keeps cached entities per class in maps whose values are weak references, so an entity nothing
 * else holds can be garbage collected and then reads as a miss. Every public method locks the
 * outer type map, so one lock guards all per-type maps. A per-type map purges entries whose
 * referent was collected, using its reference queue, each time it is read or written.
 */
package cache.weak;

import dagger.internal.Preconditions;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.store.EntityCache;

public class WeakValueCache implements EntityCache {

    /**
     * Maps each entity class to that class's weak map, and is also the lock object for every
     * public method.
     */
    final private Map<Class<?>, WeakValueMap<?>> entries = new HashMap<>();

    @Override
    public void invalidate(Class<?> type, Object key) {
        synchronized (entries) {
            WeakValueMap<?> existing = entries.get(type);
            if (existing != null) {
                existing.remove(key);
            }
        }
    }

    @Override
    public <T> T get(Class<T> type, Object key) {
        synchronized (entries) {
            WeakValueMap<?> entities = entries.get(type);
            if (entities == null) {
                return null;
            }

            // A key whose entity has already been collected yields null, and type.cast passes null
            // through unchanged.
            return type.cast(entities.getValue(key));
        }
    }

    @Override
    public <T> void set(Class<T> type, Object key, T instance) {
        Preconditions.checkNotNull(type);
        synchronized (entries) {
            // The unchecked cast holds because this method is the only place that stores maps, and
            // it always keys them by the class matching their type parameter.
            WeakValueMap<T> entities = (WeakValueMap<T>) entries.get(type);

            if (entities == null) {
                entries.put(type, entities = new WeakValueMap<>());
            }

            entities.putValue(key, instance);
        }
    }

    @Override
    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
    }

    private static class WeakValueMap<T> extends HashMap<Object, Reference<T>> {

        private final ReferenceQueue<T> referenceQueue = new ReferenceQueue<>();

        private void expungeStaleEntries() {
            Object item;

            while ((item = referenceQueue.poll()) != null) {
                // The entry is removed only if the map still holds this exact reference, so when a
                // newer value is put under the same key, dequeuing the older reference does not
                // delete it.
                if (((Reference<?>) item).get() == null && get(((WeakKeyReference<?>) item).getKey()) == item) {
                    remove(((WeakKeyReference<?>) item).getKey());
                }
            }
        }

        public T getValue(Object key) {
            expungeStaleEntries();
            final Reference<T> ref = get(key);
            return ref == null ? null : ref.get();
        }

        public void putValue(Object key, T value) {
            expungeStaleEntries();
            put(key, new WeakKeyReference<>(key, value, referenceQueue));
        }

    }

    private static class WeakKeyReference<S> extends WeakReference<S> {
        private final Object key;

        WeakKeyReference(Object key, S referent,
                                ReferenceQueue<S> queue) {
            super(referent, queue);
            Preconditions.checkNotNull(key);
            Preconditions.checkNotNull(referent);
            this.key = key;
        }

        Object getKey() {
            return key;
        }
    }
}
