package au.com.fenlelix.ottplayersdk

import androidx.lifecycle.LifecycleOwner

import au.com.fenlelix.utils.RXEventBus

import io.reactivex.disposables.Disposable

object OTTPlayerEventBus: RXEventBus() {

  /**
   * Register an Event listener using a LifeCycle owner
   * @param listener the implementation that will handle the [OTTPlayerEvents]
   * @param lifecycleOwner the lifecycle owner that will handle life cycle changes
   */
  fun registerListener(listener: OTTPlayerEventListener, lifecycleOwner: LifecycleOwner) {
    // The key depends only on the owner's class, so instances of one class share it.
    val key = "${lifecycleOwner::class.java.name}_${OTTPlayerEvents::class.java.name}"
    val lifecycle = lifecycleOwner.lifecycle
    val lifecycleObserver = EventBusLifecycleObserver(key, lifecycle) {
      publisher.ofType(OTTPlayerEvents::class.java)
          .subscribe { listener.onOTTPlayerEvent(it) }
    }
    // Removed before adding so repeating this call does not register an equal observer twice.
    lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
  }

  /**
   * Register an Event listener
   * @param listener the implementation that will handle the [OTTPlayerEvents]
   *
   * For dispose purpose use the Disposable returned
   */
  fun registerListener(listener: OTTPlayerEventListener): Disposable {
    // The caller owns the returned Disposable; the listener stays subscribed until it is disposed.
    return publisher.ofType(OTTPlayerEvents::class.java).subscribe {
      listener.onOTTPlayerEvent(it)
    }
  }
}
