/*
 * A DisposableObserver whose callbacks all do nothing, so subclasses override only the events they
 * need.
 */
package au.com.fenlelix.network.common

import io.reactivex.observers.DisposableObserver

abstract class SimpleDisposableObserver<T> : DisposableObserver<T>() {

    override fun onComplete() {
    }

    override fun onNext(t: T & Any) {
    }

    override fun onError(e: Throwable) {
    }
}
