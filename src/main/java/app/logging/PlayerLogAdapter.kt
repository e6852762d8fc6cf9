package app.logging

import com.google.android.exoplayer2.ExoPlayer
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter
import io.reactivex.Scheduler

/**
 * The analytics adapter of a player, told the scheduler that the player's events are handled on.
 */
class PlayerLogAdapter(player: ExoPlayer) : Exoplayer2Adapter(player) {

    private var scheduler: Scheduler? = null

    fun setScheduler(scheduler: Scheduler) {
        this.scheduler = scheduler
    }
}
