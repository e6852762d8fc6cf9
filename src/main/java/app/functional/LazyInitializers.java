package app.functional;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/**
 * Builds the lazy values of Lazies on the Kotlin runtime's lazy implementations; each LazyMode
 * picks the Kotlin thread-safety mode of the same name.
 */
final class LazyInitializers {
    static <T> LazyValue<T> lazyWithMode(LazyMode mode, Function0<? extends T> initializer) {
        Lazy<T> lazy = LazyKt.lazy(LazyThreadSafetyMode.valueOf(mode.name()), initializer);
        return lazy::getValue;
    }

    static <T> LazyValue<T> lazyDefault(Function0<? extends T> initializer) {
        return lazyWithMode(LazyMode.SYNCHRONIZED, initializer);
    }
}
