package au.com.fenlelix.common

import au.com.fenlelix.util.exceedsConstraints

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.e1.g_2
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.g0.l_2
import com.google.android.exoplayer2.source.g0.m_2
import com.google.android.exoplayer2.trackselection.c_2

class FoxTrackSelection : c_2 {

    constructor(
        group: TrackGroup?,
        trackList: IntArray,
        bandwidthMeter: g_2,
        constraints: VideoTrackConstraints
    ) : super(group, trackList, bandwidthMeter) {
        // Property initializers run before this constructor body, so formats already exists.
        this.constraints = constraints
        for (track in trackList) {
            formats.add(group?.a(track))
        }
        if (formats.size > 1) {
            // Sorted by descending e. The fallback search below relies on this order.
            formats.sortByDescending { it?.e }
        }
    }

    private val formats = mutableListOf<Format?>()

    /**
     * Stays -1 until the first updateSelectedTrack call.
     */
    private var selectedIndex = -1
    private val constraints: VideoTrackConstraints

    override fun getSelectedIndex(): Int = selectedIndex

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: MutableList<out l_2>?,
        mediaChunkIterators: Array<out m_2>?
    ) {
        super.updateSelectedTrack(
            playbackPositionUs,
            bufferedDurationUs,
            availableDurationUs,
            queue,
            mediaChunkIterators
        )
        selectedIndex = super.getSelectedIndex()

        if (getFormat(selectedIndex).exceedsConstraints(constraints)) {
            // Takes the first sorted entry within the constraints. A null format counts as
            // exceeding them. For example, if only index 2 passes, the result is 2. If none pass,
            // the result is lastIndex.
            selectedIndex = formats.indexOfFirst { f -> f?.exceedsConstraints(constraints)?.not() ?: false }
            selectedIndex = if (selectedIndex < 0) {
                formats.lastIndex
            } else {
                selectedIndex
            }
        }
    }
}
