/*
 * Adaptive track selection that keeps ExoPlayer's bandwidth-driven choice unless the chosen format
 * exceeds VideoTrackConstraints. In that case it picks a replacement from its own list of the
 * group's formats, sorted by descending bitrate.
 */
package au.com.fenlelix.common

import au.com.fenlelix.util.exceedsConstraints

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter

class FoxTrackSelection : AdaptiveTrackSelection {

    constructor(
        group: TrackGroup,
        trackList: IntArray,
        bandwidthMeter: BandwidthMeter,
        constraints: VideoTrackConstraints
    ) : super(group, trackList, bandwidthMeter) {
        this.constraints = constraints
        for (track in trackList) {
            formats.add(group.getFormat(track))
        }
        if (formats.size > 1) {
            // Sorted by descending bitrate. The fallback search below relies on this order.
            formats.sortByDescending { it?.bitrate }
        }
    }

    /**
     * Filled by the constructor body, which runs after this initializer.
     */
    private val formats = mutableListOf<Format?>()

    private var selectedIndex = -1
    private val constraints: VideoTrackConstraints

    override fun getSelectedIndex(): Int = selectedIndex

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<MediaChunkIterator>
    ) {
        super.updateSelectedTrack(
            playbackPositionUs,
            bufferedDurationUs,
            availableDurationUs,
            queue,
            mediaChunkIterators
        )
        selectedIndex = super.getSelectedIndex()

        // Example: with formats at 5, 3 and 1 Mbps where only 5 Mbps exceeds the constraints, the
        // result is index 1, the highest allowed format. If every format exceeds them, the last
        // index is used, which is the lowest bitrate. The replacement is an index into the sorted
        // formats list.
        if (getFormat(selectedIndex).exceedsConstraints(constraints)) {
            selectedIndex = formats.indexOfFirst { f -> f?.exceedsConstraints(constraints)?.not() ?: false }
            selectedIndex = if (selectedIndex < 0) {
                formats.lastIndex
            } else {
                selectedIndex
            }
        }
    }
}
