package com.npaw.youbora.lib6

// Represents a simple stopwatch to measure time
open class a_2 {
    // The timestamp representing the moment the stopwatch starts
    private var a: Long? = null
    // The timestamp representing the moment the stopwatch stops.
    private var b: Long? = null

    /**
     * Offset added to every measurement; only the copy and reset write it.
     */
    private var c: Long = 0

    /**
     * Make a copy of this stopwatch
     */
    fun a(): a_2 {
        return a_2().also {
            if (this.a != null)
                it.a = this.a!!

            if (this.b != null)
                it.b = this.b!!

            it.c = this.c
        }
    }

    /**
     * Returns the time elapsed for this stopwatch.
     *
     * If the stopwatch is still running, [calculateNow] stops it now and returns the time measured;
     * otherwise the time elapsed up to now is returned and the stopwatch keeps running.
     *
     * @param calculateNow Indicates if a running stopwatch is stopped to take the measurement
     * @return The time elapsed between the start and stop timestamps, or -1 if it has not started yet.
     */
    open fun d(calculateNow: Boolean): Long {
        // Example: start 1000, stop 1450 and c 0 give 450; an unstarted stopwatch gives -1 even if
        // stopped.
        return a?.let { start ->
            b?.let {
                c + b(start, it)
            } ?: if (calculateNow)
                    k()
                else
                    c + b(start, a_3.a())
        } ?: -1
    }

    /**
     * Resets the stopwatch and sets its initial state.
     */
    open fun g() {
        a = null
        b = null
        c = 0
    }

    /**
     * Starts the stopwatch with the current timestamp
     */
    open fun j() {
        // Restarting clears any stop time; c stays.
        a = a_3.a()
        b = null
    }

    /**
     * Stops the stopwatch with the current timestamp.
     *
     * @return The time elapsed between the start and the stop timestamps.
     * @see d
     */
    open fun k(): Long {
        // Sets the stop, then measures via d(true), which now sees b set.
        b = a_3.a()
        return c()
    }

    /**
     * Returns the time elapsed, stopping the stopwatch if it is still running.
     *
     * @see d
     */
    open fun c(): Long = d(true)

    fun f(): Long? = a

    /**
     * Use a_3.a() units so these compare with timestamps taken here.
     */
    fun h(startTime: Long?) {
        a = startTime
    }

    fun i(stopTime: Long?) {
        b = stopTime
    }

    private fun b(start: Long, stop: Long) = stop - start

    /**
     * nanoTime is monotonic, not wall-clock; division truncates, e.g. 1_999_999 ns gives 1 ms.
     */
    companion object a_3 {
        // The current timestamp using performance counters, in milliseconds
        fun a(): Long = System.nanoTime() / 1000000
    }
}
