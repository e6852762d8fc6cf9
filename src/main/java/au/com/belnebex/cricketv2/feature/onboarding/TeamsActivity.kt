/*
 * Hosts one TeamsFragment and hands it the launching intent's extras as arguments; start puts the
 * team name in those extras under a private key, so the caller and the fragment share one key.
 */
package au.com.belnebex.cricketv2.feature.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import au.com.belnebex.ui.SingleFragmentActivity
import app.onboarding.TeamsFragment

class TeamsActivity : SingleFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is only created on first creation; after recreation the fragment manager
        // restores the existing fragment along with its arguments.
        if (savedInstanceState == null) {
            val fragment = TeamsFragment()
            fragment.setArguments(getIntent().getExtras())
            setContentFragment(fragment)
        }
        setCallbackEnabled(true); setupToolbar()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object {

        private val teamNameExtra: String = "EXTRA_TEAM_NAME"

        fun start(context: Context, name: String) {
            val intent = Intent(context, TeamsActivity::class.java)
            intent.putExtra(teamNameExtra, name)
            context.startActivity(intent)
        }
    }
}
