/*
 * Holds extension helpers for building progressions and clamping values, published to Java as the
 * class Ranges.
 */
@file:JvmName("Ranges")

package ranges

public infix fun IntProgression.step(step: Int) : IntProgression {
    require(step > 0) { "Step must be positive, was: $step." }
    // The new step keeps the direction of the receiver: 10 downTo 1 step 3 yields 10, 7, 4, 1 with
    // a step of -3.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

@JvmName("between")
infix fun Int.until(to: Int): IntRange {
    // Example: 3 until 6 gives 3..5. When to is Int.MIN_VALUE, to - 1 would overflow, so EMPTY is
    // returned instead. Java callers see this as between.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

/**
 * If to is greater than the receiver, the progression has no elements; 5 downTo 3 gives 5, 4, 3.
 */
inline infix public fun Int.downTo(to: Int): IntProgression  {
    return IntProgression.fromClosedRange(this, to, -1)
}

public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

public fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

public fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}

public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Bounds that form an empty range throw; otherwise the value is clamped, so 12.coerceIn(0, 10)
    // gives 10.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}
