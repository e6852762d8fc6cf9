/*
 * Checks DoubleCheck's memoizing wrappers. lazy calls its Provider once and keeps even a null
 * result, and handing it an existing Lazy returns that same object. memoize throws when a provider
 * re-enters itself and the two calls give different values.
 */
package app.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import dagger.Lazy;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

import org.junit.Test;

public class DoubleCheckTest {

    @Test
    public void lazyAsksItsProviderOnceAndKeepsEvenANullResult() {
        AtomicInteger calls = new AtomicInteger();
        Provider<Object> provider = () -> {
            calls.incrementAndGet();
            return null;
        };
        Lazy<Object> lazy = DoubleCheck.lazy(provider);

        assertNull(lazy.get());
        assertNull(lazy.get());
        assertEquals(1, calls.get());
        // Passing the Lazy back in returns the same instance rather than wrapping it again.
        assertSame(lazy, DoubleCheck.lazy((Provider<Object>) lazy));
    }

    @Test(expected = IllegalStateException.class)
    public void aRecursiveCallReturningAnotherValueIsACircularDependency() {
        Provider<?>[] self = new Provider<?>[1];
        AtomicInteger depth = new AtomicInteger();
        // The outer call re-enters through the memoized wrapper and gets "inner", then returns
        // "outer inner". The two differing results are what make memoize throw.
        Provider<String> provider = () -> depth.incrementAndGet() == 1 ? "outer " + self[0].get() : "inner";
        self[0] = DoubleCheck.memoize(provider);
        self[0].get();
    }
}
