/*
 * Shows the sign-up prompt of the "for you" matches tab to a signed-out user and runs the login
 * that starts when the label is tapped. A tap starts OIDC login, then observes the activity-scoped
 * HomeViewModel's profile, loading and result LiveData. The pendingLogin flag makes only results
 * after a tap count, and each handler clears it, so one tap yields at most one outcome. On success
 * it saves the profile, hides the prompt, opens club selection and sets the for-you-process
 * preference; on failure it logs and shows a toast. onResume swaps in ForYouFixturesFragment once
 * the user is logged in and no login or club selection is in progress.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.prefs.AppPreferences
import app.viewmodel.HomeViewModel
import app.viewmodel.ViewModelFactory2
import au.com.belnebex.CricketApp
import au.com.belnebex.R
import au.com.belnebex.cricketv2.model.social.UserProfileInfo
import au.com.belnebex.social.OidcHelper
import au.com.belnebex.ui.BaseActivity
import au.com.belnebex.ui.ClubSelectionActivity
import au.com.belnebex.util.AppConstants
import au.com.belnebex.util.TabHandler

class ForYouFragment : BaseListFragment() {
    private lateinit var rootView: View
    private val TAG = ForYouFragment::class.java.simpleName
    /**
     * Scoped to the activity rather than this fragment, so the same HomeViewModel instance and its
     * LiveData are shared with other fragments of that activity.
     */
    private val viewModel: HomeViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            ViewModelFactory2()
        ).get(HomeViewModel::class.java)
    }
    private lateinit var signUpLabel: TextView
    private lateinit var forYouLayout: LinearLayout
    /**
     * Set only by a sign-up tap; the success and failure handlers act only while it is true and
     * reset it.
     */
    private var pendingLogin = false

    override fun loadData(context: Context?) {}

    private fun showFragment(fragment: Fragment) {
        // rootView is set in onCreateContentView, so this skips the swap before the view exists or
        // after the fragment is detached.
        if (::rootView.isInitialized && activity != null) {
            val transaction =
                activity?.supportFragmentManager?.beginTransaction()
            // The container belongs to the parent screen and is reached through the activity's
            // fragment manager, so this fragment replaces itself there.
            transaction?.replace(R.id.framgment_matches_container, fragment)
            transaction?.commitAllowingStateLoss()
        }
    }

    private fun observeLoginResults() {
        // Queues false so the first result delivered after observing turns the loading indicator
        // off.
        viewModel.resultState.postValue(false)
        viewModel.userProfile.observe(this, Observer { u: UserProfileInfo? ->
            onLoginSuccess(u)
        })
        // Any loadingState emission while a login is pending is handled as a failed login,
        // whatever its value.
        viewModel.loadingState.observe(this, Observer {
            onLoginFailure(it)
        })
        viewModel.resultState.observe(this) {
            onLoginStateChanged(it)
        }
    }

    private fun onLoginSuccess(u: UserProfileInfo?) {
        // LiveData hands its latest stored profile to a newly added observer; requiring both a
        // logged-in state and a pending tap keeps such stale values from being treated as a new
        // login.
        if (CricketApp.getAppStorage().isLoggedIn() && pendingLogin) {
            setLoading(false)
            pendingLogin = false
            AppPreferences.getInstance(activity).saveUserProfile(u)
            forYouLayout.visibility = View.GONE
            Toast.makeText(activity, R.string.login_successfull_msg, Toast.LENGTH_SHORT).show()
            ClubSelectionActivity.start(context, false, false)
            // Makes onResume skip showing fixtures while club selection runs; MatchesFragment
            // resets it to false when it builds its view.
            AppPreferences.getInstance(activity).setForYouProcess(true)
            navigator.logLoginScreen(
                activity,
                "/matches/for-you",
                "success",
                "",
                "idcricket",
                u?.sub,
                u?.email,
                "login"
            )
        }
    }

    private fun onLoginFailure(it: Boolean?) {
        // Emissions that arrive with no login pending are ignored.
        if (!pendingLogin) return
        setLoading(false)
        pendingLogin = false
        navigator.logLoginScreen(
            activity,
            "/matches/for-you",
            "fail",
            "",
            "idcricket",
            "",
            "",
            "login"
        )
        Toast.makeText(activity, R.string.login_unsuccessfull_msg, Toast.LENGTH_SHORT).show()
    }

    private fun onSignUpClick(v: View) {
        // A tap does nothing once the user is already logged in.
        if (!(CricketApp.getAppStorage().isLoggedIn())) {
            activity?.let {
                AppPreferences.getInstance(activity).setLoginRedirection("forYou")
                navigator.logButtonClick(
                    activity,
                    "/matches/for-you",
                    "login_button_clicked",
                    "forYou",
                    "login_button_clicked"
                )
                OidcHelper.oidcLogin(it)
                // Drops the profile and loading observers from an earlier tap, so each update
                // is handled once.
                viewModel.userProfile.removeObservers(this)
                viewModel.loadingState.removeObservers(this)
                observeLoginResults()
                // Set after the observers are added, so any stored value handed to them at
                // registration finds no pending login and is ignored.
                pendingLogin = true
            }
        }
    }

    private fun onLoginStateChanged(it: Boolean) {
        // The loading indicator simply follows resultState.
        setLoading(it)
    }


    override fun onCreateContentView(inflater: LayoutInflater, bundle: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_matches_for_you, null)
        signUpLabel = rootView.findViewById(R.id.lbl_sign_up)
        forYouLayout = rootView.findViewById(R.id.ll_for_you)
        (activity as BaseActivity).onOrientationChanged(true)
        signUpLabel.setOnClickListener {
            onSignUpClick(it)
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        val currentTab = TabHandler.getInstance().getSelectedTab()
        // Acts only while the scores tab is the selected bottom tab.
        if (currentTab.mTextId == R.string.tab_item_scores) {
            if (AppConstants.isSessionActive) {
                // The session flag is consumed here: it suppresses the swap on one resume, and the
                // next resume checks normally.
                AppConstants.isSessionActive = false
            } else {
                if (CricketApp.getAppStorage().isLoggedIn() && !pendingLogin && !AppPreferences.getInstance(
                        activity
                    ).isForYouProcess()
                ) {
                    showFragment(ForYouFixturesFragment())
                }
            }
        }
    }
}
