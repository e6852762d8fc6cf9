/*
 * Static entry points that pass lazy-value creation on to LazyInitializers, either with an
 * explicit LazyMode or with the default mode.
 */
package app.functional;

import kotlin.jvm.functions.Function0;

public final class Lazies extends LaziesBase {
    public static LazyValue lazyWithMode(LazyMode mode, Function0 initializer) {
        return LazyInitializers.lazyWithMode(mode, initializer);
    }

    public static LazyValue lazyDefault(Function0 initializer) {
        return LazyInitializers.lazyDefault(initializer);
    }
}
