/*
 * Displays a VideoListFragment on a portrait-locked screen whose toolbar title comes from the
 * "mCategory" extra. onCreate sets the layout and status bar colour, keeps the intent extras,
 * hands them to the fragment, and then calls setupToolbar. setupToolbar reads the category field
 * that onCreate has just assigned, so that assignment must come before the call.
 */
package au.com.belnebex.ui

import au.com.belnebex.ui.helper.ViewFinder
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.fragments.VideoListFragment
import au.com.belnebex.CricketApp
import au.com.belnebex.R

class VideoCategoryActivity : AppCompatActivity() {

    private var viewFinder: ViewFinder? = null
    private var arguments: Bundle? = null
    /**
     * The "" default is overwritten in onCreate and becomes null if the extra is missing, which is
     * why every check below uses safe calls.
     */
    private var category: String? = ""

    private fun setupToolbar(disableClosingToolBar: Boolean) {
        val toolbar = viewFinder?.find(R.id.tool_bar)?.getViewAs(Toolbar::class.java)
        setSupportActionBar(toolbar)
        // Matching is by substring and no replacement text contains a later key, so the first
        // match decides; e.g. "cricket-news" becomes "Latest videos" and is left alone by the next
        // two checks.
        if (category?.contains("news") == true) {
            category = "Latest videos"
        }
        if (category?.contains("interview") == true) {
            category = "interviews"
        }
        if (category?.contains("feature") == true) {
            category = "featured"
        }
        // capitalize upper-cases only the first character, so "interviews" is shown as
        // "Interviews"; a null category sets a null title.
        supportActionBar!!.setTitle(category?.capitalize())
        viewFinder?.find(R.id.app_bar_layout)?.gone(disableClosingToolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar?.setNavigationOnClickListener { onNavigationClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_category)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = CricketApp.getSdkHelper().getStatusBarColor()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        arguments = intent.extras
        viewFinder = ViewFinder(this)

        val layoutListFragment = VideoListFragment()
        layoutListFragment.arguments = arguments
        category = arguments?.getString("mCategory")
        setupToolbar(false)
        supportFragmentManager.beginTransaction().replace(R.id.video_container, layoutListFragment).commit()
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

}
