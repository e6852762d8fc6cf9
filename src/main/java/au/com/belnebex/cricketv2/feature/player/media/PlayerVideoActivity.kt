/*
 * Shows a player's video highlights in a PlayerHighlightsFragment, which gets the intent's extras,
 * beneath a toolbar titled with the videos string. onCreate must inflate the layout before
 * setupToolbar looks up the toolbar views. The fragment is added only when there is no saved
 * state.
 */
package au.com.belnebex.cricketv2.feature.player.media

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.fragments.PlayerHighlightsFragment
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.ui.BaseActivity

class PlayerVideoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_sub
    }

    private fun addVideoFragment() {
        val fragment = PlayerHighlightsFragment()
        fragment.setArguments(intent.extras)
        val transaction = getSupportFragmentManager().beginTransaction()
        // replace swaps out whatever sits in fragment_container. This runs only on first creation,
        // so a restored fragment is kept after recreation.
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commit()
    }

    /**
     * Finds the toolbar inside toolbar_container and makes it the support action bar. It tints the
     * logo background with the app's primary colour and makes the navigation icon close the screen
     * rather than using the action bar's up button.
     */
    private fun setupToolbar() {
        overlay = findViewById(R.id.toolbar_container)
        toolbar = overlay.findViewById(R.id.toolbar)
        logoView = overlay.findViewById(R.id.actionbar_img_bg)
        toolbar.setParentView(overlay)
        logoView.setBackgroundColor(CricketApp.getSdkHelper().getPrimaryColor())
        setSupportActionBar(toolbar)
        val toolbar = getToolbar()
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_navigation_back)
            toolbar.setNavigationContentDescription(R.string.nav_content_desc)
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })
        }
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            // Home-as-up stays off because the toolbar's own navigation icon and click listener
            // already handle leaving the screen.
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setTitle(getString(R.string.videos_title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        if (savedInstanceState == null) {
            addVideoFragment()
        }
        setupToolbar()
    }
}
