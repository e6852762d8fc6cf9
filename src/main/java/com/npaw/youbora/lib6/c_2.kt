package com.npaw.youbora.lib6

import android.os.Handler
import android.os.Looper

/**
 * Class that provides a way to periodically execute tasks, and provides timing information
 * for the tick.
 *
 * To create the tasks that will be periodically executed, create an [a_2] implementation
 * and attach it to the timer using [c].
 *
 * Once started, the timer waits for the interval before calling the tick for the first time.
 *
 * @param callback A callback that will be called at each interval.
 * @param f The interval in milliseconds at which the timer will call the listeners.
 */
open class c_2(callback: a_2, private var f: Long) {
    /**
     * Called in insertion order; never removed, and a listener added twice is called twice.
     */
    private val a = ArrayList<a_2>(1)

    private var b_3: Handler

    private var d = false

    /**
     * The stopwatch measuring elapsed time for this timer
     */
    private val c = Chronometer()

    /**
     * Tells if the timer is running or not
     */
    fun e(): Boolean = d

    /**
     * Ticks and listener calls run on the thread of the looper chosen here.
     */
    init {
        this.b_3 = {
            if (Looper.myLooper() != null)
                // Get the handler associated to this thread's looper, if available
                Handler()
            else
                // If the thread does not have a looper assigned, run in the MessageQueue of the main
                // Thread (will accept delayed tasks without throwing an exception)
                Handler(Looper.getMainLooper())
        }.invoke()

        this.c(callback)
    }

    /**
     * Initialized after init, so the timer must not start during construction.
     */
    private val e = Runnable {
        // Time elapsed since the tick was scheduled
        val totalElapsedTime = this.d().getDeltaTime()

        // Create the stopwatch to measure the time elapsed during the listeners' runtime
        val callbackWatch = Chronometer()
        callbackWatch.start()

        // Call the listeners
        for (listener in a) {
            listener.a(totalElapsedTime)
        }

        // Stop the partial stopwatch and schedule the next tick.
        callbackWatch.stop()

        // Re-arms only while running, so a listener may call i(). The period is the interval plus
        // callback time: 5000 ms with 30 ms of callbacks is about 5030 ms.
        g()
    }

    /**
     * Starts the stopwatch and posts the next tick to the handler
     */
    private fun g() {
        if (d) {
            c.start()
            b_3.postDelayed(e, this.f)
        }
    }

    /**
     * Starts the timer.
     */
    open fun h() {
        // Repeated calls while running are ignored.
        if (!d) {
            d = true

            this.g()
            YouboraLog.notice("Timer started: every " + this.f + " ms")
        }
    }

    /**
     * Stops the timer and removes the pending tick.
     */
    open fun i() {
        if (d) {
            d = false
            // A tick already running still finishes but is not reposted.
            b_3.removeCallbacks(this.e)
        }
    }

    /**
     * Adds a listener to the ticks.
     *
     * @param listener The listener to add
     * @see a_2
     */
    fun c(listener: a_2) {
        a.add(listener)
    }

    fun d(): Chronometer = c

    fun f(i: Int) {
        // Takes effect on the next scheduling; an already posted tick keeps its old delay.
        f = i.toLong()
    }

    /**
     * Interface to listen to timer ticks.
     */
    interface a_2 {
        /**
         * Called whenever the timer ticks.
         *
         * @param elapsedTime The time elapsed since the tick was scheduled.
         */
        fun a(elapsedTime: Long)
    }
}
