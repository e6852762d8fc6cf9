package au.com.fenlelix.network.scheduler

import io.reactivex.Scheduler

/**
 * Provides different types of schedulers.
 */
interface Schedulers {

    fun io(): Scheduler
    fun main(): Scheduler
}
