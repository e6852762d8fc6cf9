/*
 * Applies the given font during both measuring and drawing, keeping the style already on the
 * paint.
 */
package au.com.fenlelix.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Custom typeface span that handles setting of the typeface
 */
class CustomTypefaceSpan(val font: Typeface?) : MetricAffectingSpan() {

    private fun update(paint: TextPaint?) {
        val paintTypeface = paint!!.typeface
        // The current bold or italic style is carried over, and 0 (normal) is used when the paint
        // has no typeface. A null font gives the default family in that style.
        val style = paintTypeface?.style ?: 0
        paint.typeface = Typeface.create(font, style)
    }

    override fun updateDrawState(ds: TextPaint?) {
        update(ds)
    }

    override fun updateMeasureState(paint: TextPaint) {
        update(paint)
    }
}
