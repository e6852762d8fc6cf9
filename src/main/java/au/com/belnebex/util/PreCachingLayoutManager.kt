/*
 * A LinearLayoutManager that asks RecyclerView to lay out extra pixels beyond the visible area, so
 * items just off screen are built before they scroll into view.
 */
package au.com.belnebex.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PreCachingLayoutManager(private val context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    private val defaultExtraLayoutSpace: Int = 600
    private var extraLayoutSpace = -1

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        // Any extraLayoutSpace at or below zero falls back to the 600 px default.
        return if (extraLayoutSpace > 0) extraLayoutSpace else defaultExtraLayoutSpace
    }
}
