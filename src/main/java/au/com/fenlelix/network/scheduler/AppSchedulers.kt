/*
 * Production Schedulers: io() returns RxJava's shared I/O scheduler for background work, and
 * main() returns AndroidSchedulers.mainThread().
 */
package au.com.fenlelix.network.scheduler

import io.reactivex.Scheduler
import scheduling.handler.AndroidSchedulers
import io.reactivex.schedulers.Schedulers as RxSchedulers

/**
 * Create Schedulers implementation for the app
 */
class AppSchedulers: Schedulers {
    override fun io(): Scheduler {
        return RxSchedulers.io()
    }
    
    override fun main(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

}
