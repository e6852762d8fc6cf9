/*
 * A reusable title-and-message row: building it inflates the layout and hides the whole row.
 * bind() then reveals it, fills both texts and shows the bottom divider.
 */
package au.com.belnebex.cricketv2.views

import au.com.belnebex.ui.helper.ViewFinder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import au.com.belnebex.R

class BioRowItem(context: Context?, attrs: AttributeSet?): RelativeLayout(context, attrs)
{
    private lateinit var mQuery: ViewFinder

    init
    {
        initView()
    }

    private fun initView()
    {
        LayoutInflater.from(context).inflate(R.layout.view_bio_row_item, this)

        // The row stays hidden until bind() supplies its content
        mQuery = ViewFinder(this)
        mQuery.gone(true)
    }

    fun bind(title: String?, message: String?)
    {
        mQuery.gone(false)
        mQuery.find(R.id.bio_title_text).text(title)
        mQuery.find(R.id.bio_msg_text).text(message)

        // bind() always turns the divider back on, so a caller that hides it for the last row must
        // call setBottomDividerVisible(false) after bind().
        setBottomDividerVisible(true)
    }

    fun setBottomDividerVisible(visible: Boolean)
    {
        mQuery.find(R.id.bottom_divider).gone(!visible)
    }
}
