/*
 * Runs a three-page onboarding pager that snaps one page at a time and finishes the hosting
 * activity when the user skips or passes the last page. onCreateContentView inflates the layout,
 * binds the views and click handlers, builds the pager, and then attaches the scroll listener.
 * That order matters because the listener and the Next handler both read layoutManager, which only
 * exists after setupShowcase. Once a scroll settles, the listener updates the header, body, logo
 * and button text for the new page and logs analytics. The Next button decides what to do from the
 * first visible position.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.core.AnalyticsTracker
import app.prefs.AppPreferences
import au.com.belnebex.R
import au.com.belnebex.util.AppConstants
import au.com.belnebex.util.DotIndicatorDecoration

class CricketIdOnboardingFragment : BaseListFragment() {

    private  lateinit var mOnBoardingView: View
    private lateinit var viewPagerShowcase: RecyclerView
    private lateinit var nextButton: Button
    private lateinit var skipText: TextView
    private lateinit var headerText: TextView
    private lateinit var caLogoImageView: ImageView
    private lateinit var contentText: TextView
    /**
     * Nullable and created in setupShowcase; the pager holds its own reference once it is assigned
     * there.
     */
    private var adapter: ShowcaseAdapter? = null
    /**
     * Set in setupShowcase and shared with the pager. onNextClicked and the scroll listener query
     * it for the current page.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * This value is only passed to DotIndicatorDecoration when the pager is set up.
     */
    private val itemSpacing = 64

    private fun bindViews(fragmentView: View){
        viewPagerShowcase = fragmentView.findViewById(R.id.view_pager_showcase)
        nextButton = fragmentView.findViewById(R.id.next_button)
        skipText = fragmentView.findViewById(R.id.skip)
        headerText = fragmentView.findViewById(R.id.header_text)
        contentText = fragmentView.findViewById(R.id.content_text)
        caLogoImageView= fragmentView.findViewById(R.id.logo_ca)

        // Both handlers ignore the clicked view; only their own logic decides the outcome.
        skipText.setOnClickListener{ onSkipClicked(it) }
        nextButton.setOnClickListener{ onNextClicked(it) }
    }


    override fun loadData(context :Context?) {

    }

    private fun onNextClicked(view: View){
        // With one snapped page filling the pager, the first visible position is the current page.
        // For example, on page 0 the pager scrolls to 1, and on page 1 it scrolls to 2. Any other
        // value ends up in the else branch and finishes the activity. That includes page 2 and
        // RecyclerView.NO_POSITION (-1), which is returned when nothing is laid out.
        if(layoutManager.findFirstVisibleItemPosition() == 0){
            viewPagerShowcase.smoothScrollToPosition(1)
        }
        else if(layoutManager.findFirstVisibleItemPosition() == 1){
            viewPagerShowcase.smoothScrollToPosition(2)
        }else{
            // last page: remember where the login flow came from and close onboarding
            AppPreferences.getInstance(activity).loginRedirection = "onboarding"
            // Sets a global flag in AppConstants before the activity closes; no other code here
            // reads it.
            AppConstants.isNotificationsEnabled= true
            activity?.finish()
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View {

        // The view is kept in mMatchView-style state (mOnBoardingView) and returned to the base
        // class as the content view.
        mOnBoardingView = inflater!!.inflate(R.layout.fragment_cricketid_onboarding, null)
        toolbar.setup()
        bindViews(mOnBoardingView)
        setupShowcase()
        attachScrollListener()

        return mOnBoardingView
    }

    private fun attachScrollListener(){
        // Logs the onboarding screen name once per view creation, not on each page change.
        navigator.logScreenName(activity, "/join_cricket_id", "/join_cricket_id")
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(viewPagerShowcase, newState)
                // update the texts once the pager has settled on a page
                if (newState == 0) {
                    when(layoutManager.findFirstVisibleItemPosition()){
                        // Page 0 hides the text pair and shows the logo. Pages 1 and 2 do the
                        // opposite and swap in their own strings.
                        0 -> {
                            headerText.visibility= View.GONE
                            contentText.visibility= View.GONE
                            caLogoImageView.visibility = View.VISIBLE
                            nextButton.setText(getResources().getString(R.string.cricket_onboarding_start))
                            AnalyticsTracker.logScreenView(activity, "JoinCricketId", "/join_cricket_id")
                        }
                        1 -> {
                            headerText.visibility = View.VISIBLE
                            contentText.visibility= View.VISIBLE
                            headerText.setText(getResources().getString(R.string.cricket_onboarding_live_streaming))
                            contentText.setText(getResources().getString(R.string.cricket_onboarding_live_streaming_free))
                            nextButton.setText(getResources().getString(R.string.cricket_onboarding_live_next))
                            caLogoImageView.visibility = View.GONE
                            AnalyticsTracker.logScreenView(activity, "LiveStreamingScreen ", "/live_streaming")
                        }
                        2 -> {
                            headerText.visibility = View.VISIBLE
                            contentText.visibility= View.VISIBLE
                            headerText.setText(getResources().getString(R.string.cricket_onboarding_live_matches_for_you))
                            contentText.setText(getResources().getString(R.string.cricket_onboarding_live_matches_follow_team))
                            nextButton.setText(getResources().getString(R.string.cricket_onboarding_live_signup))
                            caLogoImageView.visibility = View.GONE
                            navigator.logScreenName(activity, "/matches_for_you", "/matches_for_you")
                            AnalyticsTracker.logScreenView(activity, "MatchesForYou ", "/matches_for_you")
                        }
                    }
                }
            }
        }
        viewPagerShowcase.addOnScrollListener(scrollListener)
    }


    private fun setupShowcase(){
        adapter = ShowcaseAdapter(activity)
        // A horizontal, non-reversed layout, so position 0 is the leftmost page and Next moves
        // rightwards.
        layoutManager=LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        with(viewPagerShowcase) {
            this.layoutManager = this@CricketIdOnboardingFragment.layoutManager
            // Allowed because the three fixed pages never change the pager's own size, which lets
            // adapter updates skip relayout of the pager itself.
            setHasFixedSize(true)
            this.adapter = this@CricketIdOnboardingFragment.adapter
        }
        // PagerSnapHelper stops each fling on exactly one page. The position checks in
        // onNextClicked and the scroll listener depend on that.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(viewPagerShowcase)

        viewPagerShowcase.addItemDecoration(DotIndicatorDecoration(itemSpacing))

    }

    /**
     * Serves the three pages. Position 0 uses the text layout, and positions 1 and 2 use the image
     * layout with a position-specific drawable.
     */
    private class ShowcaseAdapter(private val activity: FragmentActivity?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The fixed count of 3 must match the 0/1/2 branches in onNextClicked and the scroll
         * listener. Changing it means updating all three places.
         */
        override fun getItemCount() = 3
        private val TEXT = 0
        private val IMAGE = 1


        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                TEXT
            } else IMAGE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if(viewType == TEXT){
                val view: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.fragment_showcase_text, parent, false)
                return TextViewHolder(view)
            }else{
                val view: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.fragment_showcase_image, parent, false)
                return ImageViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            when(position){
                // The cast holds because getItemViewType assigns the view type from the same
                // position rule.
                0 -> {(holder as TextViewHolder).bind(position)}
                else -> {
                    (holder as ImageViewHolder).bind(position)
                }
            }
        }

        private inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

            private val logoView : ImageView

            init {
                logoView= itemView.findViewById(R.id.showcase_image)
            }

            /**
             * Needs a non-null activity at bind time because of the !! assertion. Positions other
             * than 1 and 2 leave the drawable unchanged.
             */
            fun bind(position: Int){
                when(position){
                    1 -> {
                        logoView.setImageDrawable(ContextCompat.getDrawable(activity!!,R.drawable.live_streaming))
                    }
                    2 -> {
                        logoView.setImageDrawable(ContextCompat.getDrawable(activity!!,R.drawable.mask_matches))
                    }
                }}
        }

        private inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

            private val headerText : TextView
            private val contentText: TextView
            init {
                headerText = itemView.findViewById(R.id.header_text)
                contentText=itemView.findViewById(R.id.content_text)

            }

            /**
             * Sets nothing, so the text page shows only what its inflated layout already contains.
             * The two fields are looked up but not written.
             */
            fun bind(position: Int){}
        }
    }

    private fun onSkipClicked(view: View){
        // Skip closes the onboarding directly. It does not write the login redirection or the
        // notifications flag that the last Next tap sets.
        activity?.finish()
    }

    companion object
}
