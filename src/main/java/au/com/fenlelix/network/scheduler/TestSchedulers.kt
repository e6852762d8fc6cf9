/*
 * Returns the trampoline scheduler from both io() and main(), so Rx chains run synchronously on
 * the calling thread.
 */
package au.com.fenlelix.network.scheduler

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers as RxSchedulers

class TestSchedulers : Schedulers {
    override fun io(): Scheduler {
        return RxSchedulers.trampoline()
    }

    override fun main(): Scheduler {
        return RxSchedulers.trampoline()
    }
}
