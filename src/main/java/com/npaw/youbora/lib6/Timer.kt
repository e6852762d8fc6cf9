package com.npaw.youbora.lib6

import android.os.Handler
import android.os.Looper

/**
 * Class that provides a way to periodically execute tasks, and provides timing information
 * for the tick.
 *
 * To create the tasks that will be periodically executed, create a [TimerEventListener] implementation
 * and attach it to the timer using [addTimerEventListener].
 *
 * Once started, the timer waits for the interval before calling the tick for the first time.
 *
 * @param callback A callback that will be called at each interval.
 * @param interval The interval in milliseconds at which the timer will call the listeners.
 */
open class Timer(callback: TimerEventListener, private var interval: Long) {
    /**
     * Called in insertion order; never removed, and a listener added twice is called twice.
     */
    private val listeners = ArrayList<TimerEventListener>(1)

    private var handler: Handler

    private var running = false

    /**
     * The stopwatch measuring elapsed time for this timer
     */
    private val chronometer = Chronometer()

    /**
     * Tells if the timer is running or not
     */
    fun isRunning(): Boolean = running

    /**
     * Ticks and listener calls run on the thread of the looper chosen here.
     */
    init {
        this.handler = {
            if (Looper.myLooper() != null)
                // Get the handler associated to this thread's looper, if available
                Handler()
            else
                // If the thread does not have a looper assigned, run in the MessageQueue of the main
                // Thread (will accept delayed tasks without throwing an exception)
                Handler(Looper.getMainLooper())
        }.invoke()

        this.addTimerEventListener(callback)
    }

    /**
     * Initialized after init, so the timer must not start during construction.
     */
    private val tickRunnable = Runnable {
        // Time elapsed since the tick was scheduled
        val totalElapsedTime = this.getChronometer().getDeltaTime()

        // Create the stopwatch to measure the time elapsed during the listeners' runtime
        val callbackWatch = Chronometer()
        callbackWatch.start()

        // Call the listeners
        for (listener in listeners) {
            listener.onTimerEvent(totalElapsedTime)
        }

        // Stop the partial stopwatch and schedule the next tick.
        callbackWatch.stop()

        // Re-arms only while running, so a listener may call stop(). The period is the interval plus
        // callback time: 5000 ms with 30 ms of callbacks is about 5030 ms.
        scheduleNextTick()
    }

    /**
     * Starts the stopwatch and posts the next tick to the handler
     */
    private fun scheduleNextTick() {
        if (running) {
            chronometer.start()
            handler.postDelayed(tickRunnable, this.interval)
        }
    }

    /**
     * Starts the timer.
     */
    open fun start() {
        // Repeated calls while running are ignored.
        if (!running) {
            running = true

            this.scheduleNextTick()
            YouboraLog.notice("Timer started: every " + this.interval + " ms")
        }
    }

    /**
     * Stops the timer and removes the pending tick.
     */
    open fun stop() {
        if (running) {
            running = false
            // A tick already running still finishes but is not reposted.
            handler.removeCallbacks(this.tickRunnable)
        }
    }

    /**
     * Adds a listener to the ticks.
     *
     * @param listener The listener to add
     * @see TimerEventListener
     */
    fun addTimerEventListener(listener: TimerEventListener) {
        listeners.add(listener)
    }

    fun getChronometer(): Chronometer = chronometer

    fun setInterval(interval: Int) {
        // Takes effect on the next scheduling; an already posted tick keeps its old delay.
        this.interval = interval.toLong()
    }

    /**
     * Interface to listen to timer ticks.
     */
    interface TimerEventListener {
        /**
         * Called whenever the timer ticks.
         *
         * @param elapsedTime The time elapsed since the tick was scheduled.
         */
        fun onTimerEvent(elapsedTime: Long)
    }
}
