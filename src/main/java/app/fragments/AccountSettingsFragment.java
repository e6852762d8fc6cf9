/*
 * Shows the signed-in user's name and email from stored preferences, and routes profile management
 * and logout through OidcHelper flows that take the user away from this screen. Clicks only set
 * profileRequested or logoutRequested and start the external flow. When the user comes back,
 * onResume rebinds the stored profile and then acts on whichever flag is set. A profile refresh
 * calls getUserInfo with this fragment as handler; on success it asks AccountViewModel to fetch
 * the profile, and the observed LiveData result is saved and bound. A logout probes user info
 * again and clears local session data only when that probe fails with a code other than
 * retryCount.
 */
package app.fragments;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.cricketv2.model.social.UserProfileInfo;
import au.com.belnebex.social.InMobiHelper;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.ui.view.SocialItemView;

import app.core.PushTags;

import app.prefs.AppPreferences;

import app.viewmodel.AccountViewModel;
import app.viewmodel.ViewModelFactory2;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.openid.appauth.AuthorizationException;

import app.log.Logger;

public class AccountSettingsFragment extends BaseListFragment implements View.OnClickListener, OidcHelper.OidcResponseHandler {

    private static final String TAG = AccountSettingsFragment.class.getSimpleName();

    private ViewFinder viewHolder;
    private boolean profileRequested;
    private AccountViewModel viewModel;
    private boolean logoutRequested;
    /**
     * Never changed in this class; the anonymous logout handler reads it through getRetryCount.
     */
    private int retryCount = 3;


    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account, null);
        viewHolder = new ViewFinder(v);

        getToolbar().setTitle(R.string.settings_my_account);
        setSponsorVisible(false);
        ((BaseActivity) getActivity()).onOrientationChanged(false);

        setReceiverRegistered(false);

        viewHolder.find(R.id.title_empty).as(SettingsHeaderView.class).setData(" ");

        // The name and email rows start with empty values; bindProfileFields fills their
        // right-hand text from stored preferences on every resume.
        viewHolder.find(R.id.item_name).as(SocialItemView.class)
                .setup(0, 0, getString(R.string.lbl_name), "", true, null);

        viewHolder.find(R.id.item_email).as(SocialItemView.class)
                .setup(0, 0, getString(R.string.lbl_email), "", false, null);

        // Only the manage-profile row gets this fragment as its click listener through
        // setupWithImage; the logout row gets it directly on the next call.
        viewHolder.find(R.id.item_manage_profile).as(SocialItemView.class)
                .setupWithImage(0, 0, getString(R.string.settings_manage_profile), "", true, this, R.drawable.ic_more);

        viewHolder.find(R.id.item_logout).setClickListener(this);

        // Observers are registered during view creation, so the ViewModel exists before onResume
        // can reach onSuccess and call viewModel.fetchUserInfo.
        observeViewModel();

        return v;
    }

    private void bindProfileFields() {

        // Reads the last saved profile rather than a fresh result, which is why onUserInfoLoaded
        // saves before calling this.
        final UserProfileInfo userProfileInfo = AppPreferences.getInstance(getActivity()).getUserProfile();

        viewHolder.find(R.id.item_name).as(SocialItemView.class)
                .setRightText(userProfileInfo.getFullName());

        viewHolder.find(R.id.item_email).as(SocialItemView.class)
                .setRightText(userProfileInfo.getEmail());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_logout:
                // Only the flag and the external logout are handled here; the outcome is checked
                // by logoutIfRequested when onResume runs on return.
                logoutRequested = true;
                OidcHelper.INSTANCE.oidcLogout(getActivity());
                break;
            case R.id.item_manage_profile:
                // The refresh itself is deferred to fetchUserInfoIfRequested, which runs on the
                // next onResume.
                profileRequested = true;

                getNavigator().logEvent(getActivity(),
                        "/account/login",
                        "manage_profile_clicked",
                        "/account/login",
                        "manage_profile_clicked"
                );

                OidcHelper.INSTANCE.oidcProfile(getActivity());

                break;
            default:
                Logger.i(TAG, "unknown button pressed");
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the settings menu remains;
        // its ic_sign item is kept but left untitled.
        menu.clear();
        inflater.inflate(R.menu.menu_settings, menu);

        MenuItem item = menu.findItem(R.id.ic_sign);
        item.setTitle("");

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void loadData(Context context) {
    }


    /**
     * Consumes the flag once: it is reset before the network call so a later resume does not
     * repeat it, and the spinner stays until onUserInfoLoaded or onFailure ends it.
     */
    private void fetchUserInfoIfRequested() {
        if (profileRequested) {
            profileRequested = false;
            setLoading(true);
            OidcHelper.INSTANCE.getUserInfo(getActivity(), this);
        } else {
            profileRequested = false;
        }
    }

    private void logoutIfRequested() {
        if (logoutRequested) {
            logoutRequested = false;
            fetchUserInfoForLogout();
        }
    }

    /**
     * Uses getUserInfo as a probe after the external logout. A successful call is reported to the
     * user as a failed logout; the failure branches are described inside onFailure.
     */
    private void fetchUserInfoForLogout() {
        OidcHelper.INSTANCE.getUserInfo(getActivity(), new OidcHelper.OidcResponseHandler() {
            @Override
            public void onFailure(AuthorizationException ex) {

                // A failure whose ex.code equals retryCount (3) only shows a network-error toast. Any
                // other failure is treated as logged out.
                if ((ex.code) == getRetryCount(AccountSettingsFragment.this)) {
                    Toast.makeText(getActivity(),
                            getString(R.string.networkerror_connection_content),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Teardown order: push alias, OIDC state, stored user data, analytics
                    // identifiers, the InMobiHelper singleton and config are reset before the
                    // activity closes.
                    PushTags.peekInstance().setAlias("");
                    OidcHelper.INSTANCE.logout(getActivity());
                    AppPreferences.getInstance(getActivity()).clearUserData();
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    mFirebaseAnalytics.setUserId(null);
                    mFirebaseAnalytics.setUserProperty("cricket_id", null);
                    mFirebaseAnalytics.setUserProperty("app_device_id", null);
                    InMobiHelper.getInstance().reset();
                    CricketApp.getConfigHelper().reset();

                    // Stores false here, while onFailure and onSignOutResult store true before
                    // closing.
                    AppPreferences.getInstance(getActivity()).setSilentLogout(false);
                    finishSessionAfterLogout(AccountSettingsFragment.this);
                }
            }

            @Override
            public void onSuccess() {
                Toast.makeText(getActivity(),
                        getString(R.string.logout_failed_msg),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * These static accessors let the anonymous handler reach this instance's private field and
     * method through AccountSettingsFragment.this.
     */
    static int getRetryCount(AccountSettingsFragment accountSettingsFragment) {
        return accountSettingsFragment.retryCount;
    }

    static void finishSessionAfterLogout(AccountSettingsFragment accountSettingsFragment) {
        accountSettingsFragment.finishSession();
    }

    /**
     * Guards against a detached fragment or an activity already finishing, so repeated callers
     * such as onFailure and the loading observer do not finish twice.
     */
    private void finishSession() {
        setLoading(false);
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void observeViewModel() {
        // Scoping with this fragment keeps one AccountViewModel across configuration changes, and
        // both observers use the fragment as lifecycle owner.
        viewModel = ViewModelProviders.of(this, new ViewModelFactory2()).get(AccountViewModel.class);

        viewModel.getUserProfile().observe(this, data -> {
            onUserInfoLoaded(data);
        });

        viewModel.getLoadingState().observe(this, result -> {
            onSignOutResult(result);
        });
    }

    /**
     * Persists before binding because bindProfileFields reads from preferences, not from userInfo;
     * a followed team, when present, is also pushed through OidcHelper.
     */
    private void onUserInfoLoaded(UserProfileInfo userInfo) {
        AppPreferences.getInstance(getActivity()).saveUserProfile(userInfo);
        if (userInfo.getFollowedteam() != null) {
            OidcHelper.INSTANCE.updateFollowedTeam(getActivity(), userInfo.getFollowedteam());
        }
        setLoading(false);
        bindProfileFields();
    }

    @Override
    public void onSuccess() {
        viewModel.fetchUserInfo();
    }

    @Override
    public void onFailure(AuthorizationException error) {
        AppPreferences.getInstance(getActivity()).setSilentLogout(true);
        finishSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindProfileFields();
        // The profile refresh runs before the logout check; each acts only if onClick set its flag
        // before the user left.
        fetchUserInfoIfRequested();
        logoutIfRequested();
    }

    private void onSignOutResult(Boolean isSuccess) {
        // isSuccess is not consulted: any value emitted by the loading-state LiveData marks a
        // silent logout and closes the activity.
        AppPreferences.getInstance(getActivity()).setSilentLogout(true);
        finishSession();
    }

}
