/*
 * Turns an ExoPlayer adapter's listener callbacks into a stream of EventType values on a
 * PublishSubject. The listener is registered once, at construction, through a weak reference, so
 * nothing is registered if the adapter is already gone. A READY state emits START the first time
 * the player is ready with playWhenReady and emits PROGRESS after that. ENDED emits PROGRESS. An
 * error emits ERROR and then clears the tracked disposables.
 */
package player

import au.com.velsarex.player.domain.model.PlayerEvents
import au.com.velsarex.player.domain.model.PlayerEvents.EventType
import au.com.velsarex.player.domain.model.PlayerEvents.PlaybackState
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import io.reactivex.subjects.PublishSubject
import app.player.ExoPlayerAdapter
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class PlayerEventEmitter(player: WeakReference<ExoPlayerAdapter>) {
    private val player: WeakReference<ExoPlayerAdapter>
    /**
     * The count goes from 0 to 1 only on the first READY with playWhenReady, and it never rises
     * above 1.
     */
    private val playCount = AtomicInteger(0)
    private val evens: PlayerEvents? = null
    private val timeUnit: TimeUnit = TimeUnit.MILLISECONDS
    /**
     * Subscribers receive only events emitted after they subscribe.
     */
    val events: PublishSubject<EventType?> = PublishSubject.create()
    private val tracker = CompositeDisposable()
    private val listener = object : Player.Listener {
        override fun onPlayerError(error: ExoPlaybackException) {
            events.onNext(EventType.ERROR)
            reset()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {}
                // A READY while paused, before any start, emits nothing.
                Player.STATE_READY -> if (playCount.get() == 0 && playWhenReady) {
                    playCount.incrementAndGet()
                    events.onNext(EventType.START)
                } else if (playCount.get() > 0) {
                    events.onNext(EventType.PROGRESS)
                }
                Player.STATE_ENDED -> {
                    val evens = evens
                    if (PlaybackState.COMPLETE != null) {
                        events.onNext(EventType.PROGRESS)
                    }
                }
                Player.STATE_IDLE -> {}
                else -> {}
            }
        }
    }

    fun reset() {
        tracker.clear()
    }

    init {
        this.player = player

        // Add event callback
        player.get()?.addListener(listener)
    }
}
