package com.npaw.youbora.lib6

// Represents a simple stopwatch to measure time
open class Chronometer {
    // The timestamp representing the moment the stopwatch starts
    private var startTime: Long? = null
    // The timestamp representing the moment the stopwatch stops.
    private var stopTime: Long? = null

    /**
     * Offset added to every measurement; only the copy and reset write it.
     */
    private var offset: Long = 0

    /**
     * Make a copy of this stopwatch
     */
    fun copy(): Chronometer {
        return Chronometer().also {
            if (this.startTime != null)
                it.startTime = this.startTime!!

            if (this.stopTime != null)
                it.stopTime = this.stopTime!!

            it.offset = this.offset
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
    open fun getDeltaTime(calculateNow: Boolean): Long {
        // Example: start 1000, stop 1450 and offset 0 give 450; an unstarted stopwatch gives -1 even if
        // stopped.
        return startTime?.let { start ->
            stopTime?.let {
                offset + delta(start, it)
            } ?: if (calculateNow)
                    stop()
                else
                    offset + delta(start, getNow())
        } ?: -1
    }

    /**
     * Resets the stopwatch and sets its initial state.
     */
    open fun reset() {
        startTime = null
        stopTime = null
        offset = 0
    }

    /**
     * Starts the stopwatch with the current timestamp
     */
    open fun start() {
        // Restarting clears any stop time; offset stays.
        startTime = getNow()
        stopTime = null
    }

    /**
     * Stops the stopwatch with the current timestamp.
     *
     * @return The time elapsed between the start and the stop timestamps.
     * @see getDeltaTime
     */
    open fun stop(): Long {
        // Sets the stop, then measures via getDeltaTime(true), which now sees stopTime set.
        stopTime = getNow()
        return getDeltaTime()
    }

    /**
     * Returns the time elapsed, stopping the stopwatch if it is still running.
     *
     * @see getDeltaTime
     */
    open fun getDeltaTime(): Long = getDeltaTime(true)

    fun getStartTime(): Long? = startTime

    /**
     * Use getNow() units so these compare with timestamps taken here.
     */
    fun setStartTime(startTime: Long?) {
        this.startTime = startTime
    }

    fun setStopTime(stopTime: Long?) {
        this.stopTime = stopTime
    }

    private fun delta(start: Long, stop: Long) = stop - start

    /**
     * nanoTime is monotonic, not wall-clock; division truncates, e.g. 1_999_999 ns gives 1 ms.
     */
    companion object {
        // The current timestamp using performance counters, in milliseconds
        fun getNow(): Long = System.nanoTime() / 1000000
    }
}
