/*
 * Keeps one PublishSubject per bus instance, and publish pushes any object onto it. Each
 * subscriber receives only events of the type it asks for. subscribe ties a subscription to a
 * LifecycleOwner: it subscribes on resume and disposes on pause, so events published while paused
 * are missed. A shared map keyed by lifecycle and tag keeps at most one live subscription per
 * owner class and event type, and an older one is disposed on resume. subscribeManual returns a
 * Disposable that the caller must dispose.
 */
package au.com.fenlelix.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.Lifecycle.State.RESUMED
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

abstract class RXEventBus {
  class EventBusLifecycleObserver(val tag: String, private val lifecycle: Lifecycle, private val subscribingFunction: () -> Disposable) : LifecycleObserver {
    private var disposable: Disposable? = null

    init {
      if (lifecycle.currentState.isAtLeast(RESUMED)) {
        onResume()
      }
    }

    @OnLifecycleEvent(ON_RESUME)
    fun onResume() {
      disposable?.dispose()
      active.remove(lifecycle to tag)?.dispose()
      disposable = subscribingFunction.invoke().also { active[lifecycle to tag] = it }
    }

    @OnLifecycleEvent(ON_PAUSE)
    fun onPause() {
      disposable?.dispose()
      // Clears the map entry only if it still holds this observer's subscription, so a newer
      // subscription under the same key is left alone.
      if (disposable != null && active[lifecycle to tag] === disposable) active.remove(lifecycle to tag)
      disposable = null
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      other as EventBusLifecycleObserver
      if (tag != other.tag) return false
      return true
    }

    override fun hashCode() = tag.hashCode()

    companion object {
      // Shared by every bus and observer, keyed by lifecycle and tag.
      private val active = mutableMapOf<Pair<Lifecycle, String>, Disposable>()
    }
  }

  @PublishedApi
  internal val publisher: PublishSubject<Any> = PublishSubject.create<Any>()

  fun publish(event: Any) {
    return publisher.onNext(event)
  }

  inline fun <reified T> subscribe(lifecycleOwner: LifecycleOwner, noinline function: (T) -> Unit) {
    val tag = "${lifecycleOwner.javaClass.name}_${T::class.java.name}"
    val lifecycle = lifecycleOwner.lifecycle
    val obs = { publisher.ofType(T::class.java).subscribe(function) }
    val observer = EventBusLifecycleObserver(tag, lifecycle, obs)
    // Observers are equal by tag, so an earlier one for the same owner and event type is removed first
    lifecycleOwner.lifecycle.removeObserver(observer)
    lifecycleOwner.lifecycle.addObserver(observer)
  }

  inline fun <reified T> subscribeManual(noinline function: (T) -> Unit): Disposable {
    return publisher.ofType(T::class.java).subscribe(function)
  }

}
