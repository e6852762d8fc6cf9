/*
 * Gives every RecyclerView item the same spacing on all four sides, in pixels. The second
 * constructor reads that spacing from a dimension resource. Neighbouring items end up twice the
 * offset apart.
 */
package au.com.fenlelix.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class ItemOffsetDecoration(private val itemOffset: Int) : RecyclerView.ItemDecoration() {

  constructor(context: Context, @DimenRes dimenResId: Int) : this(context.resources.getDimensionPixelSize(dimenResId))

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    outRect.set(itemOffset, itemOffset, itemOffset, itemOffset)
  }

}
