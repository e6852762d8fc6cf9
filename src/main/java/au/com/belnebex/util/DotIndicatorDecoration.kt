/*
 * Draws a row of page-indicator dots below a horizontally scrolling RecyclerView. getItemOffsets
 * reserves bottomSpacing pixels under each item when there is more than one item, and only 2dp
 * otherwise. onDrawOver then paints every dot in the grey colour inside that band and draws the
 * selected dot on top. The selected dot slides toward the next one in proportion to how far the
 * first visible child has scrolled past its left edge. All sizes are converted from dp once, at
 * construction, using the system display density.
 */
package au.com.belnebex.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DotIndicatorDecoration(bottomMarginDp: Int) : RecyclerView.ItemDecoration() {
    private val selectedColor: Int
    private val unselectedColor: Int
    private val bottomSpacing: Int
    private val bottomSpacingSingle: Int
    /**
     * The paint uses STROKE style, so dots are drawn as outlined circles with this stroke width,
     * not filled discs.
     */
    private val strokeWidth: Float
    private val dotSize: Float
    private val dotSpacing: Float
    private val interpolator: Interpolator
    private val paint: Paint
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val mAdapter = parent.adapter
        // An adapter must be attached; with none, the !! throws here and in onDrawOver.
        val itemCount = mAdapter!!.itemCount
        if (itemCount > 1) {
            outRect.bottom = bottomSpacing
        } else {
            outRect.bottom = bottomSpacingSingle
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val mAdapter = parent.adapter
        val itemCount = mAdapter!!.itemCount
        if (itemCount > 1) {
            // center horizontally, calculate width and subtract half from center
            val indicatorWidth = (itemCount * dotSize
                    + Math.max(0, itemCount - 1) * dotSpacing)
            val indicatorStartX = (parent.width - indicatorWidth) / 2f

            // center vertically in the allotted space
            val indicatorPosY = parent.height - bottomSpacing / 2f
            drawUnselectedDots(c, indicatorStartX, indicatorPosY, itemCount)
            // The cast requires a LinearLayoutManager; any other layout manager type throws
            // ClassCastException here.
            val layoutManager = parent.layoutManager as LinearLayoutManager?
            val activePosition = layoutManager!!.findFirstVisibleItemPosition()
            // With nothing visible, only the grey dots are drawn.
            if (activePosition == RecyclerView.NO_POSITION) {
                return
            }

            // find offset of active page (if the user is scrolling)
            val activeChild = layoutManager.findViewByPosition(activePosition)
            val left = activeChild!!.left
            val width = activeChild.width
            // A child scrolled 50 px off the left of a 200 px width gives 0.25, which the
            // accelerate-decelerate curve maps to about 0.15; at rest left is 0, so progress is 0.
            val progress = interpolator.getInterpolation(left * -1 / width.toFloat())
            drawSelectedDot(c, indicatorStartX, indicatorPosY, activePosition, progress)
        }
    }

    private fun drawUnselectedDots(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
        // draw every dot in the unselected color
        paint.color = unselectedColor
        val circleSpacingX = dotSize + dotSpacing
        for (i in 0 until itemCount) {
            c.drawCircle(indicatorStartX + i * circleSpacingX,
                    indicatorPosY,
                    dotSize / 2f, paint)
        }
    }

    private fun drawSelectedDot(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int, progress: Float) {
        // draw the selected circle
        paint.color = selectedColor
        val circleSpacingX = dotSize + dotSpacing
        if (progress == 0F) {
            c.drawCircle(indicatorStartX + highlightPosition * circleSpacingX,
                    indicatorPosY,
                    dotSize / 2f,
                    paint)
        } else {
            val currentX = indicatorStartX + highlightPosition * circleSpacingX
            // The shift is progress times one dot pitch, so a progress of 1 would put the dot
            // exactly on the next dot's position.
            val nextX = currentX + (dotSize * progress + dotSpacing * progress)
            c.drawCircle(nextX,
                    indicatorPosY,
                    dotSize / 2f,
                    paint)
        }
    }

    companion object {
        /**
         * Read once from the system resources when the class loads and shared by every instance,
         * so it ignores any per-context density.
         */
        private val displayDensity = Resources.getSystem().displayMetrics.density
    }

    init {
        selectedColor = Color.parseColor("#333d47")
        unselectedColor = Color.parseColor("#a5aaa5")
        // e.g. bottomMarginDp 24 at density 2 gives 48 px; the fraction is truncated by toInt.
        bottomSpacing = (bottomMarginDp * displayDensity).toInt()
        bottomSpacingSingle = (2 * displayDensity).toInt()
        strokeWidth = 4 * displayDensity
        dotSize = 4f * displayDensity
        dotSpacing = 8 * displayDensity
        interpolator = AccelerateDecelerateInterpolator()
        paint = Paint()
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
    }
}
