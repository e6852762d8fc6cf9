package au.com.fenlelix.network.common

import io.reactivex.observers.c_2

/**
 * Every callback is empty, so a subclass overrides only the events it needs. Errors are ignored
 * unless onError is overridden.
 */
abstract class SimpleDisposableObserver<T> : c_2<T>() {

    override fun onComplete() {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
    }
}
