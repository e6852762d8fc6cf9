/*
 * Shows a CricketIdOnboardingFragment through showTabFragment under the unspecified tab id; back
 * handling is overridden with an empty body, so the back key does nothing here.
 */
package au.com.belnebex.ui

import android.os.Bundle
import app.fragments.CricketIdOnboardingFragment
import au.com.belnebex.util.TabHandler

class OnBoardingCricketIDActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accountFragmentMenu = CricketIdOnboardingFragment()
        showTabFragment(TabHandler.Tab.TAB_UNSPECIFIED.mTabId, accountFragmentMenu)
    }

    override fun onBackPressed() {
    }

    companion object {}
}
