/*
 * Wraps a Provider so that its first successful result is cached and returned by every later get
 * call. The volatile instance field is checked once without a lock and once inside it. After a
 * value is stored, delegate is set to null so the wrapped provider can be released. If
 * delegate.get throws, instance stays UNINITIALIZED and the next call tries again. A null result
 * is cached like any other value. lazy and memoize return their argument unchanged when it is
 * already a Lazy or a DoubleCheck.
 */
package app.inject;

import javax.inject.Provider;

import dagger.Lazy;

public final class DoubleCheck<T> implements Provider<T>, Lazy<T> {

    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> delegate;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider<T> provider) {
        this.delegate = provider;
    }

    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Lazy<T> lazy(P provider) {
        if (provider instanceof Lazy) {
            return (Lazy<T>) provider;
        }
        return new DoubleCheck<T>(ProviderChecks.checkNotNull(provider));
    }

    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Provider<T> memoize(P provider) {
        ProviderChecks.checkNotNull(provider);
        return (provider instanceof DoubleCheck) ? provider :
                new DoubleCheck<>(provider);
    }

    /**
     * Catches the case where delegate.get recursively called get and stored a value: if the same
     * object comes back it is kept, and a different object throws.
     */
    public static Object checkReentrant(Object currentValue, Object newValue) {
        boolean hasStarted = currentValue != UNINITIALIZED;
        if (hasStarted && currentValue != newValue) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + currentValue + " & " + newValue + ". This is likely "
                    + "due to a circular dependency.");
        }

        return newValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    instance = checkReentrant(instance, result);
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
