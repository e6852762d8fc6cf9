package app.functional;

import app.functions.NoArgFunction;

public final class Lazies extends LaziesBase {
    /**
     * Both methods are thin forwarders to LazyInitializers and return a raw LazyValue, so callers
     * cast the result.
     */
    public static LazyValue lazyWithMode(LazyMode mode, NoArgFunction initializer) {
        return LazyInitializers.lazyWithMode(mode, initializer);
    }

    public static LazyValue lazyDefault(NoArgFunction initializer) {
        return LazyInitializers.lazyDefault(initializer);
    }
}
