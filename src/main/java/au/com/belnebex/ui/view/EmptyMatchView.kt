/*
 * Inflates the empty_match_view layout into this ConstraintLayout as soon as it is built from XML
 * attributes, and keeps a ViewFinder over it; TAG takes EmptyFilterView's class name.
 */
package au.com.belnebex.ui.view

import au.com.belnebex.ui.helper.ViewFinder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import au.com.belnebex.R

class EmptyMatchView: ConstraintLayout {
    private var viewFinder: ViewFinder? = null

    /**
     * A null context throws NullPointerException at the !! before the superclass constructor runs.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs){
        initView()
    }

    private fun initView(){
        LayoutInflater.from(context).inflate(R.layout.empty_match_view, this)
        viewFinder = ViewFinder(this)
    }

    companion object{
        private val TAG = EmptyFilterView::class.java.simpleName
    }

}
