package ranges

/**
 * Both bounds are inclusive. A range whose start is greater than its end is empty and contains no
 * value.
 */
public interface ClosedRange<T: Comparable<T>> {
    /**
     * Returns the start value of the range.
     */
    public fun getStart(): T

    /**
     * Returns the end value of the range.
     */
    public fun getEndInclusive(): T

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    public operator fun contains(value: T): Boolean = value >= getStart() && value <= getEndInclusive()

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    public fun isEmpty(): Boolean = getStart() > getEndInclusive()
}
