package renderer

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Renderer

interface RendererFinder {

    /**
     * Returns the index of the first audio renderer, or -1 if there is none.
     */
    fun Array<Renderer>.findAudioRendererIndex(): Int {
        for(i in indices) {
            if (this[i].trackType == C.TRACK_TYPE_AUDIO) {
                return i
            }
        }

        return -1
    }

    /**
     * Returns the index of the first text renderer, or -1 if there is none.
     */
    fun Array<Renderer>.findTextRendererIndex() = indexOfFirst { it.trackType == C.TRACK_TYPE_TEXT }
}
