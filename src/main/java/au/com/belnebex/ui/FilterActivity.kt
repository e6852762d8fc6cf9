/*
 * Hosts a FilterFragment in the base activity, handing it the launching intent's extras as its
 * arguments. createIntent builds that intent with a FilterTeams value under "TeamData", and the
 * toolbar's navigation button goes through the same back handling as the system back key.
 */
package au.com.belnebex.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.fragments.FilterFragment
import au.com.belnebex.social.FilterTeams

class FilterActivity : BaseActivity() {
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, so recreating the activity does not create a second
        // FilterFragment.
        if (savedInstanceState == null) {
            val fragment = FilterFragment()
            fragment.arguments = intent.extras
            showFragment(fragment)
        }
        getToolbar().setNavigationOnClickListener { onNavigationClick(it) }
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }
    companion object {
        fun createIntent(context: Context, filterTeams: FilterTeams): Intent {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("TeamData", filterTeams)
            return intent
        }
    }
}
