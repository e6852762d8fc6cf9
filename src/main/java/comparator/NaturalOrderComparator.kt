/*
 * Compares two values with a.compareTo(b). reversed() returns the ReverseOrderComparator
 * singleton.
 */
package comparator

internal object NaturalOrderComparator : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrderComparator
}
