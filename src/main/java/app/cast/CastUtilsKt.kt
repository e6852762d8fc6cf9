/*
 * Casts a value to the receiver's type, or throws ClassCastException if isInstance fails.
 */
package app.cast

fun <T : Any> NamedElement<T>.cast(value: Any?): T =
    if (isInstance(value)) {
        @Suppress("unchecked_cast")
        value as T
    } else throw ClassCastException("Value cannot be cast to $simpleName")
