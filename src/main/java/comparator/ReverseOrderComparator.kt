/*
 * Compares two values with b.compareTo(a). reversed() returns the NaturalOrderComparator
 * singleton.
 */
package comparator

internal object ReverseOrderComparator : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrderComparator
}
