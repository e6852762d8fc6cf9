/*
 * Shows the BBL favourite-team onboarding screen, logs its screen name when the view is built, and
 * passes taps on its two text buttons to the hosting OnBoardingActivity. Before passing it on, a
 * skip tap marks both the favourite prompt and the notification prompt as shown, so skipping here
 * also records the later notification step as done.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import au.com.belnebex.R
import au.com.belnebex.ui.OnBoardingActivity
import app.fragments.BaseFragment
import app.prefs.AppPreferences

class BblFavouriteFragment : BaseFragment(), View.OnClickListener {

    override fun onClick(v: View) {
        val context = activity
        // Taps do nothing when the fragment is detached or its host is not OnBoardingActivity.
        if (context != null && context is OnBoardingActivity) {
            if (v.id == R.id.txt_skip) {
                AppPreferences.getInstance(context).setOnBoardingFavShown(true)
                AppPreferences.getInstance(context).setBblNfShown(true)
            }
            context.onActionSelected(v.id)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_onboard_fav_bbl, null) as ViewGroup

        navigator.logScreenName(requireActivity(), "/bbl/onboarding", "/bbl/onboarding")
        rootView.findViewById<TextView>(R.id.txt_in).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.txt_skip).setOnClickListener(this)
        return rootView
    }

}
