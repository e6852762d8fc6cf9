package au.com.fenlelix.utils

object HelperMethods {
    /**
     * Returns the indexes exactly cacheSize either side of current, wrapped over dataSize. For
     * example, current 1, cacheSize 2 and dataSize 10 give [9, 3].
     */
    fun indexesToRemoveFromCyclicCache(current: Int, dataSize: Int, cacheSize: Int): Array<Int> {
        var start = current - cacheSize
        var end = current + cacheSize

        // Cyclic check for start
        if (start < 0) {
            start += dataSize
            // Check if start overlaps end
            if (start < end ) return arrayOf()
        }

        // Cyclic check for end
        if (end >= dataSize) {
            end -= dataSize
            // Check if start overlaps end
            if (end > start) return arrayOf()
        }

        // A single index when both bounds coincide
        return if (start != end) arrayOf(start, end)
        else arrayOf(start)
    }

}
