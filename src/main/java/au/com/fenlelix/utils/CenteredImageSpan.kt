/*
 * Draws an ImageSpan drawable vertically centred on the text line, keeping the line's font
 * metrics. The drawable is held through a weak reference and fetched again from ImageSpan whenever
 * it has been cleared. getSize fixes the width and the line metrics, and draw then places the
 * drawable at that spot.
 */
package au.com.fenlelix.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class CenteredImageSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId) {

    private var drawableRef: WeakReference<Drawable>? = null

    /**
     * Reloads from ImageSpan.drawable when the weak reference is missing or was collected, so
     * callers always get a drawable.
     */
    private val cachedDrawable: Drawable?
        get() {
            val wr = drawableRef
            var d: Drawable? = null

            if (wr != null)
                d = wr.get()

            if (d == null) {
                d = drawable
                drawableRef = WeakReference(d)
            }

            return d
        }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val b = cachedDrawable!!
        canvas.save()

        val drawableHeight = b.intrinsicHeight
        val fmPaint = paint.fontMetricsInt
        val fontAscent = fmPaint.ascent
        val fontDescent = fmPaint.descent

        // Moves the drawable's bottom to the line bottom, then shifts it by half the difference
        // between the drawable height and the font height. Example: bottom 100, bounds.bottom 40,
        // height 40, ascent -28, descent 8 gives 60 + (40-8-28)/2 = 62.
        val transY = bottom - b.bounds.bottom + (drawableHeight - fontDescent + fontAscent) / 2
        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()

    }

    /**
     * Copies the paint's own metrics into fm, so line height follows the text and not the
     * drawable. The width returned is bounds.right.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val d = cachedDrawable!!
        val rect = d.bounds

        fm?.let {
            val fmPaint = paint.fontMetricsInt
            fm.ascent = fmPaint.ascent
            fm.descent = fmPaint.descent

            fm.top = fmPaint.top
            fm.bottom = fmPaint.bottom
        }

        return rect.right
    }
}
