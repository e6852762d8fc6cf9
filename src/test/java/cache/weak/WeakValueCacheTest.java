/*
 * Tests the cache's contract. Entries are addressed by the pair of a class and a key, so the same
 * key under different classes holds separate values. invalidate removes one pair and clear removes
 * every pair. A null value is refused, and get casts to the class it is asked for.
 */
package cache.weak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WeakValueCacheTest {

    @Test
    public void entitiesAreKeptPerTypeAndKeyUntilInvalidatedOrCleared() {
        WeakValueCache cache = new WeakValueCache();
        String match = "AUS v IND";
        Integer score = 250;
        cache.set(String.class, 1, match);
        cache.set(String.class, 2, "ENG v NZ");
        cache.set(Integer.class, 1, score);

        // assertSame requires the very instance that was stored, not an equal copy.
        assertSame(match, cache.get(String.class, 1));
        assertSame(score, cache.get(Integer.class, 1));
        // A class that was never stored under returns null, even though key 1 exists under other
        // classes.
        assertNull(cache.get(Long.class, 1));

        cache.invalidate(String.class, 1);
        assertNull(cache.get(String.class, 1));
        assertEquals("ENG v NZ", cache.get(String.class, 2));

        cache.clear();
        assertNull(cache.get(String.class, 2));
        assertNull(cache.get(Integer.class, 1));
    }

    @Test(expected = NullPointerException.class)
    public void aNullEntityIsRefused() {
        new WeakValueCache().set(String.class, 1, null);
    }

    @Test(expected = ClassCastException.class)
    public void readingAnEntityAsAnotherTypeFails() {
        WeakValueCache cache = new WeakValueCache();
        @SuppressWarnings({"rawtypes", "unchecked"})
        Class<Object> type = (Class) Number.class;
        cache.set(type, 1, "not a number");
        cache.get(Number.class, 1);
    }
}
