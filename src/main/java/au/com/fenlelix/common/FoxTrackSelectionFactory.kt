package au.com.fenlelix.common

import com.google.android.exoplayer2.e1.g_2
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.j_2
import com.google.android.exoplayer2.trackselection.k_2

class FoxTrackSelectionFactory(
    private val bandwidthMeter: g_2,
    private val videoConstraints: VideoTrackConstraints
) : j_2.b_2 {
    override fun createTrackSelection(
        group: TrackGroup?,
        bandwidthMeter: g_2,
        vararg tracks: Int
    ): j_2 {
        // The bandwidthMeter argument is ignored in favour of the one given at construction.
        return FoxTrackSelection(group, tracks, this.bandwidthMeter, videoConstraints)
    }

    override fun a(
        definitions: Array<out j_2.a?>?,
        bandwidthMeter: g_2?
    ): Array<j_2?> {
        return k_2.a(this, definitions, bandwidthMeter)
    }
}
