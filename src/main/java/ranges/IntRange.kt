/*
 * Defines an inclusive integer range with step 1. It is built on IntProgression and exposed
 * through ClosedRange, with start and end read from first and last. Every empty range, meaning
 * first > last, counts as equal to every other empty range and hashes to -1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ranges

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {

    /**
     * The minimum value in the range.
     */
    override fun getStart(): Int = first

    /**
     * The maximum value in the range.
     */
    override fun getEndInclusive(): Int = last

    override fun equals(other: Any?): Boolean {
        // For example, IntRange(5, 3) equals EMPTY (1..0), while non-empty ranges must match on
        // both ends.
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * first + last)
    }

    override fun contains(value: Int): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    public companion object {
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
