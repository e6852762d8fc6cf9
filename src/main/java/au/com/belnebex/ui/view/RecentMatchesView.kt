/*
 * Shows the first head-to-head TeamForm of a MatchSummary2 as a vertical list. updateData is the
 * entry point. It calls gone(true) on the ViewFinder when the summary is null or has no
 * head-to-head entries. Otherwise it calls gone(false) and passes entry 0 on to setUpAdapter,
 * which builds a new RecentMeetingsAdapter from that form's fixtures, logo URL and short name.
 * Both constructors run initView, which sets the viewFinder that the !! calls in updateData depend
 * on.
 */
package au.com.belnebex.ui.view

import au.com.belnebex.ui.helper.ViewFinder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.belnebex.R
import au.com.belnebex.api.model.azure.TeamForm
import au.com.belnebex.components.home.ui.RecentMeetingsAdapter
import app.match.MatchSummary2

class RecentMatchesView : RelativeLayout {
    private var recyclerView: RecyclerView? = null
    private var viewFinder: ViewFinder? = null

    /**
     * Delegates to the two-argument superclass constructor, then calls initView.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.recent_meetings, this, true)
        viewFinder = ViewFinder(this)
        visibility = View.VISIBLE
    }

    private fun setUpRecyclerView(summary: MatchSummary2) {
        val headToHead = summary.headToHead
        // Repeats updateData's check, so a null or empty headToHead list sets up no adapter; only
        // the first entry is ever shown.
        if (headToHead != null && headToHead.size > 0) {
            setUpAdapter(resources.getString(R.string.summary_info_toss), headToHead[0], true)
        }
    }

    fun updateData(summary: MatchSummary2?) {
        if (summary != null) {
            if ((summary.headToHead?.size?:0)> 0) {
                viewFinder!!.gone(false)
                setUpRecyclerView(summary)
            } else {
                viewFinder!!.gone(true)
            }
        } else {
            viewFinder!!.gone(true)
        }
    }

    fun setUpAdapter(title: String?, form: TeamForm?, showTitle: Boolean) {
        // The RecyclerView is looked up again and given a new layout manager and adapter on every
        // call, so each update replaces the list instead of adding to it. A null form passes null
        // fixtures, logo and name to the adapter.
        recyclerView = viewFinder?.find(R.id.recy_recent_meetings)?.getView() as RecyclerView?
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = mLayoutManager
        val adapter = RecentMeetingsAdapter(form?.fixtures, form?.logoUrl, form?.shortName, context)
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
