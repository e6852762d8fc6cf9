/*
 * Factory that builds FoxTrackSelection instances carrying the shared VideoTrackConstraints, for
 * the definitions that TrackSelectionUtil routes to it.
 */
package au.com.fenlelix.common

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.exoplayer2.upstream.BandwidthMeter

class FoxTrackSelectionFactory(
    private val bandwidthMeter: BandwidthMeter,
    private val videoConstraints: VideoTrackConstraints
) : ExoTrackSelection.Factory {
    fun createTrackSelection(
        group: TrackGroup,
        bandwidthMeter: BandwidthMeter,
        vararg tracks: Int
    ): ExoTrackSelection {
        // The bandwidthMeter argument is ignored, and the meter passed to this factory's
        // constructor is always used.
        return FoxTrackSelection(group, tracks, this.bandwidthMeter, videoConstraints)
    }

    override fun createTrackSelections(
        definitions: Array<ExoTrackSelection.Definition>,
        bandwidthMeter: BandwidthMeter,
        mediaPeriodId: MediaSource.MediaPeriodId,
        timeline: Timeline
    ): Array<ExoTrackSelection> {
        // TrackSelectionUtil decides which definitions reach this lambda. Each one that does
        // becomes a FoxTrackSelection over its group and tracks.
        return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions) {
            createTrackSelection(it.group, bandwidthMeter, *it.tracks)
        }
    }
}
