package au.com.fenlelix.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.google.android.exoplayer2.ui.PlayerControlView

/**
 * A player control view whose first child groups the controls,
 * with a function to toggle the visibility of the progress views.
 */
class FSPlayerControlView : PlayerControlView {

    /**
     * Holds each child's visibility keyed by id, but only while progress-only mode is on; null
     * otherwise.
     */
    private var viewVisibilities: Map<Int, Int>? = null
    /**
     * A set, so a listener added twice is notified only once.
     */
    private val visibilityListeners = mutableSetOf<PlayerControlView.VisibilityListener>()

    /**
     * @param context The [Context] for the view.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    private fun notifyVisibilityChange() {
        visibilityListeners.forEach { listener -> listener.onVisibilityChange(visibility) }
    }

    override fun addVisibilityListener(listener: PlayerControlView.VisibilityListener) {
        this.visibilityListeners.add(listener)
    }

    /**
     * Listeners hear only a real change from visible to hidden, not a hide on an already hidden
     * view.
     */
    override fun hide() {
        // Listeners of this view are notified manually when the visibility changes
        val isVisible = isVisible
        super.hide()
        if (isVisible) {
            notifyVisibilityChange()
        }
    }

    override fun removeVisibilityListener(listener: PlayerControlView.VisibilityListener) {
        this.visibilityListeners.remove(listener)
    }

    fun resetVisibilities() {
        viewVisibilities?.let {
            viewVisibilities?.let { childrenVisibilityMap ->
                (getChildAt(0) as? ViewGroup)?.children?.forEach { view ->
                    childrenVisibilityMap[view.id]?.let { visibility -> view.visibility = visibility }
                }
            }
            // Cleared so the next showVideoProgress saves a fresh snapshot.
            viewVisibilities = null
        }
    }

    override fun show() {
        // Saved visibilities are restored before showing, so a normal show always ends
        // progress-only mode.
        resetVisibilities()

        // Listeners of this view are notified manually when the visibility changes
        val isVisible = isVisible
        super.show()
        if (!isVisible) {
            notifyVisibilityChange()
        }
    }

    /**
     * Shows only the children whose ids are in [progressViewIds] and hides all other children views.
     * To reset the visibility of the other views, call [resetVisibilities]
     * or toggle the visibility with [show] / [hide].
     */
    fun showVideoProgress(vararg progressViewIds: Int) {
        // Repeated calls keep the first snapshot, so the hidden state is never saved as the
        // original. Children sharing an id keep only the last visibility.
        if (viewVisibilities == null) {
            viewVisibilities = mutableMapOf<Int, Int>().apply {
                (getChildAt(0) as? ViewGroup)?.children?.forEach { view ->
                    put(view.id, view.visibility)
                    view.visibility = if (progressViewIds.map { it }.contains(view.id)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        // super.show() is called directly so that the saved visibilities are not reset
        val isVisible = isVisible
        super.show()
        if (!isVisible) {
            notifyVisibilityChange()
        }
    }
}
