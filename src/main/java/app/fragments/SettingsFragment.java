/*
 * Builds the settings ("More") screen from a fixed layout, binding each row's label, right-hand
 * text and click listener, and routes row clicks to account, notifications, favourite team,
 * tickets, shop, terms and subscription actions. Login results arrive through an activity-scoped
 * HomeViewModel, whose profile, loading and result streams feed onLoginSuccess, onLoginFailure and
 * onProgressChanged. The loginFromAccount and loginFromTeams flags record which path started an
 * OIDC login, so the result handlers log under the matching screen path and, for teams, go on to
 * club selection. The account row text is refreshed by posting to a Handler, so the update runs
 * after the current callback returns. onResume refreshes the team, account and subscription rows
 * and checks the user info, which can log the user out and prompt a new login.
 */
package app.fragments;

import app.log.Logger;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import au.com.belnebex.ui.helper.ViewFinder;

import app.core.AnalyticsTracker;
import app.core.AnalyticsTracker2;
import app.prefs.AppPreferences;
import app.viewmodel.HomeViewModel;
import app.viewmodel.ViewModelFactory2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.components.common.FoxSubscriptionHelper;
import au.com.belnebex.cricketv2.model.social.UserProfileInfo;
import au.com.belnebex.social.OidcHelper;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.BuyTicketsActivity;
import au.com.belnebex.ui.ClubSelectionActivity;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MyAccountActivity;
import au.com.belnebex.ui.MyNotificationsActivity;
import au.com.belnebex.ui.NielsenOptOutActivity;
import au.com.belnebex.ui.WebViewActivity;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.ui.view.SettingsItemView;
import au.com.belnebex.util.AppUtils;

import app.config.SectionType;

import net.openid.appauth.AuthorizationException;

public class SettingsFragment extends BaseListFragment
        implements View.OnClickListener {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Created in onCreateContentView, so every method that finds rows through it needs the view to
     * exist first.
     */
    private ViewFinder settingsViews;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the Looper of the
     * thread that ran onCreate.
     */
    private Handler handler;
    /**
     * Cached by updateKayoRow; decides whether a click on item_kayo_account logs out or opens a
     * URL.
     */
    private boolean kayoActive;
    /**
     * Set when login starts from the account row or the login dialog, and cleared once a login
     * result is handled.
     */
    private boolean loginFromAccount;
    /**
     * Set when login starts from the favourite-team row. The click paths set at most one of the
     * two flags. While either is set, checkUserInfo failures do not prompt for login.
     */
    private boolean loginFromTeams = false;
    /**
     * Obtained from the activity's ViewModelProvider, so fragments of the same activity share this
     * instance.
     */
    private HomeViewModel viewModel;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Rows are bound in populateSettings before the observers are attached, and
        // populateSettings may already trigger an account click.
        View fragmentView = inflater.inflate(R.layout.fragment_settings, null);
        settingsViews = new ViewFinder(fragmentView);

        getToolbar().configure(getString(R.string.title_more), true, R.drawable.ic_new_hcl);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setNavigationVisible(true);
        }
        setSponsor(CricketApp.getSponsorItem(SectionType.SectionKey.EXTRAS));
        setReceiverRegistered(false);
        populateSettings();
        observeViewModel();

        return fragmentView;
    }

    private void observeViewModel(){
        viewModel = ViewModelProviders.of(getActivity(), new ViewModelFactory2()).get(HomeViewModel.class);
        // Posts false before observing, so the progress observer settles on hidden even if an
        // earlier login left the result state true.
        viewModel.getResultState().postValue(false);
        viewModel.getUserProfile().observe(getViewLifecycleOwner(), this::onLoginSuccess);
        // Every value from the loading-state stream is handled as a failed login; onLoginFailure
        // ignores the Boolean itself.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoginFailure);
        viewModel.getResultState().observe(getViewLifecycleOwner(), this::onProgressChanged);
    }

    private void populateSettings() {

        settingsViews.find(R.id.settings_title).as(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_lbl));

        settingsViews.find(R.id.item_account)
                .as(SettingsItemView.class)
                .bind(
                        getResources().getString(R.string.settings_account),
                        getResources().getString(R.string.lbl_logged_in), true, this);

        // Kayo account setting
        settingsViews.find(R.id.item_kayo_account).gone(true);

        settingsViews.find(R.id.item_notifications)
                .as(SettingsItemView.class)
                .bind(
                        getResources().getString(R.string.settings_notifications),
                        "", true, this);

        settingsViews.find(R.id.item_bbl_team)
                .as(SettingsItemView.class)
                .bind(
                        getResources().getString(R.string.settings_fav_bbl),
                      "", false, this);

        // The stored favourite club id is pushed to the SDK helper only once the app config has
        // loaded.
        if(CricketApp.getAppConfig() != null) {

            CricketApp.getSdkHelper().setFavouriteTeamId(AppPreferences.getInstance(getActivity()).getFavouriteClubTeam());
        }

        settingsViews.find(R.id.more_title).as(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_more));

        settingsViews.find(R.id.item_ticket)
                .as(SettingsItemView.class)
                .bind(
                        getResources().getString(R.string.settings_tickets),
                        "", true, this);

        settingsViews.find(R.id.item_shop)
                .as(SettingsItemView.class)
                .bind(
                        getResources().getString(R.string.settings_shop),
                        "", false, this);
        // gone(false) makes the More header visible again.
        settingsViews.find(R.id.more_title).gone(false);

        settingsViews.find(R.id.about_title).as(SettingsHeaderView.class).setData(getResources().getString(R.string.settings_about_lbl));

        settingsViews.find(R.id.item_faq)
                .as(SettingsItemView.class)
                .bind(
                        getResources().getString(R.string.settings_support),
                        "", true, this);
        settingsViews.find(R.id.item_faq).gone(true);

        settingsViews.find(R.id.item_terms)
                .as(SettingsItemView.class)
                .bind(
                        getResources().getString(R.string.settings_terms_conditions),
                        "", true, this);
        // Bound with a null listener, so a tap on the version row reaches no handler in this
        // fragment.
        settingsViews.find(R.id.item_version)
                .as(SettingsItemView.class)
                .bind(
                        getResources().getString(R.string.settings_version),
                        "", false, null);

        // Hidden first; when the app is initialised the row is bound with its label and click
        // listener.
        settingsViews.find(R.id.item_terms_nielsen).gone(true);
        if (CricketApp.isInitialized()) {
            settingsViews.find(R.id.item_terms_nielsen)
                    .as(SettingsItemView.class)
                    .bind(
                            getResources().getString(R.string.nielsen_terms_conditions),
                            "", true, this);
        }

        // If the package lookup fails, the builder stays empty and the version row shows no text.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName.toString());
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "Could not find version name", e);
        }

        settingsViews.find(R.id.item_version).as(SettingsItemView.class).setRightText(sb.toString());

        settingsViews.find(R.id.item_device_token).gone(true);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The pending flag is cleared before the simulated tap, so the account action runs
            // once per request. The tap either opens the account screen or starts a login.
            if ((getActivity() instanceof MainActivity) && (((MainActivity) getActivity()).openAccountPending)) {
                ((MainActivity) getActivity()).setOpenAccountPending(false);
                onClick(settingsViews.find(R.id.item_account).getView());
            }
        }
    }

    @Override
    public void loadData(Context context) {
        // Refreshes only the account row, and does so on a later Handler pass.
        scheduleAccountUpdate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items other menus added first, so only menu_settings appears; the sign item's
        // title is then blanked.
        menu.clear();
        inflater.inflate(R.menu.menu_settings, menu);
        menu.findItem(R.id.ic_sign).setTitle("");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.item_account : {

                // A logged-in user opens the account screen directly. Otherwise the account flag
                // is set, "more" is stored as the login redirection, and the OIDC flow begins; the
                // result arrives later through the ViewModel observers.
                if (OidcHelper.INSTANCE.isLoggedIn()) {
                AnalyticsTracker.logScreenView(getContext(), "cricket-id", "app/more/cricket-id");

                MyAccountActivity.start(getActivity(), 0, false);
                AnalyticsTracker2.getInstance().trackScreen("app/settings/my-account");
                getNavigator().logScreenName(getActivity(), "/account/login", "/account/login");
                } else {
                        AnalyticsTracker.logScreenView(getContext(), "login Screen", "/account/login");
                        loginFromAccount = true;
                        loginFromTeams = false;
                        AppPreferences.getInstance(getActivity()).setLoginRedirection("more");
                        getNavigator().logButtonClick(getActivity(), "/account/login", "login_button_clicked", "/account/login", "login_button_clicked");
                        OidcHelper.INSTANCE.oidcLogin(getActivity());
                    }
                break;
            }

            case R.id.item_notifications:
                AnalyticsTracker.logScreenView(getContext(), "notifications", "app/more/notifications");

                MyNotificationsActivity.start(getActivity());
                // Stores "myTeams" as the login redirection when notifications are opened.
                AppPreferences.getInstance(getActivity()).setLoginRedirection("myTeams");

                AnalyticsTracker2.getInstance().trackScreen("app/settings/notifications");
                getNavigator().logScreenName(getActivity(), "MainActivity", "/settings/notifications");

                break;

            case R.id.item_shop: {

                AnalyticsTracker.logScreenView(getContext(), "shop Screen", "app/more/shop");
                AnalyticsTracker2.getInstance().trackScreen("app/settings/shop");
                AppUtils.openUrl(getActivity(), CricketApp.getSdkHelper().getShopUrl(), true);
                getNavigator().logScreenName(getActivity(), "MainActivity", "/more/shop");


                break;
            }
            case R.id.item_faq:
                openSupport();
                AnalyticsTracker2.getInstance().trackScreen("app/settings/support");
                break;

            case R.id.item_bbl_team:
                // A logged-out user starts login with the teams flag set; onLoginSuccess then
                // opens club selection. A logged-in user goes there at once.
                boolean loggedIn = OidcHelper.INSTANCE.isLoggedIn();
                if (!loggedIn) {
                    loginFromTeams = true;
                    loginFromAccount = false;
                    OidcHelper.INSTANCE.oidcLogin(getActivity());
                    AppPreferences.getInstance(getActivity()).setLoginRedirection("myTeams");

                    getNavigator().logButtonClick(getActivity(), "/settings/my-teams/login", "login_button_clicked", "myTeams", "login_button_clicked");
                } else {
                    ClubSelectionActivity.start(getContext(), true, false);
                }
                break;

            case R.id.item_ticket:
                AnalyticsTracker.logScreenView(getContext(), "buy_tickets", "app/more/buy_tickets");
                BuyTicketsActivity.startWithTitleResource(getActivity(), R.string.menu_buy_tickets, "https://www.teamsite.example/tickets?mode=wv", true);
                AnalyticsTracker2.getInstance().trackScreen("app/settings/buy-tickets");
                getNavigator().logScreenName(getActivity(), "MainActivity", "/more/tickets");
                break;

            case R.id.item_terms:
                WebViewActivity.start(getActivity(), getString(R.string.title_terms_conditions), "https://www.teamsite.example/terms-conditions?mode=wv", false);
                AnalyticsTracker2.getInstance().trackScreen("app/settings/terms-conditions");
                break;

            case R.id.item_terms_nielsen:
                AnalyticsTracker.logScreenView(getContext(), "Nielsen terms-conditions", "app/more/nielsen-terms-conditions");
                NielsenOptOutActivity.start(getContext(), getString(R.string.nielsen_terms_conditions), CricketApp.getNetworkHelper().getOptOutUrl());
                break;

            case R.id.item_kayo_account:
                // An active subscription is logged out and the row rebound. The flag is cleared
                // first, so the rebound label is always the free-trial text. Without a
                // subscription, the URL from CricketApp.getRegion() opens.
                if (kayoActive) {
                    FoxSubscriptionHelper helper = ((BaseActivity) getActivity()).getSubscriptionHelper();
                    kayoActive = false;
                    helper.logout();
                    settingsViews.find(R.id.item_kayo_account).as(SettingsItemView.class).bind(
                            getResources().getString(R.string.txt_kayo_account),
                            kayoActive ? getResources().getString(R.string.lbl_btn_logout) : getResources().getString(R.string.txt_kayo_free_trial), true, this);
                } else {
                    AppUtils.openUrl(getContext(), CricketApp.getRegion(), false);
                }
                break;

            default:
                Logger.info(TAG, "unknown button pressed");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The favourite team name is shown when the SDK resolves a team. A stored club id of -1
        // shows the "all teams" label. Any other unresolved id leaves the text empty.
        Team team = CricketApp.getSdkHelper().getFavouriteTeam();
        if (team != null) {
            settingsViews.find(R.id.item_bbl_team).as(SettingsItemView.class).setRightText(team.name);
        } else if (AppPreferences.getInstance(getActivity()).getFavouriteClubTeam() == -1) {
            settingsViews.find(R.id.item_bbl_team).as(SettingsItemView.class).setRightText(getString(R.string.settings_all_teams));
        } else {
            settingsViews.find(R.id.item_bbl_team).as(SettingsItemView.class).setRightText("");
        }

        scheduleAccountUpdate();

        updateKayoRow();
        // User info is checked only when this fragment is the one in fragment_container, so an
        // instance that is not the current one there never prompts.
        if (getActivity() != null &&
                getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment) {
            checkUserInfo();
        }


    }

    private void checkUserInfo() {
        OidcHelper.INSTANCE.getUserInfo(getActivity(), new OidcHelper.OidcResponseHandler() {
            @Override
            public void onFailure(AuthorizationException error) {
                // Failures with a null error string or with code 2002 are only logged.
                AppUtils.logMessage(TAG, "Code:::" + error.code + "Error:::" + error.error + "DESC:::" + error.errorDescription);
                // Ask the user to log in again unless a login flow is already in progress
                if (!loginFromAccount && !loginFromTeams && error.error != null && error.code != 2002){
                    logout();
                    showLoginDialog();
                }
            }

            @Override
            public void onSuccess() {
                AppUtils.logMessage(TAG, "onSuccess");
            }
        });
    }

    private void scheduleAccountUpdate() {
        // Posting defers the update until after the current callback or observer returns. Repeated
        // calls queue repeated updates, and each one rewrites the same row.
        handler.post(this::updateAccountRow);
    }

    private void updateAccountRow() {

        // The deferred run may happen after the fragment detaches or the activity starts
        // finishing, so both cases are skipped.
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            // A logged-in user sees the stored profile's full name. Otherwise the default label
            // stays, and a pending silent-logout flag is cleared before the dialog, so the prompt
            // shows once per flag.
            String rightHandText = getString(R.string.lbl_logged_in);
            if (CricketApp.getAppStorage().isLoggedIn()) {
                rightHandText = AppPreferences.getInstance(getActivity()).getUserProfile().getFullName();
            } else if (AppPreferences.getInstance(getActivity()).isSilentLogout()) {
                AppPreferences.getInstance(getActivity()).setSilentLogout(false);
                showLoginDialog();
            }
            settingsViews.find(R.id.item_account).as(SettingsItemView.class).setRightText(rightHandText);
        }

    }

    private void updateKayoRow() {
        // Only personalised apps show the row. The host must be a BaseActivity for the cast to
        // succeed.
        if (CricketApp.isPersonalized()) {
            kayoActive = ((BaseActivity) getActivity()).getSubscriptionHelper().isSubscribed();
            settingsViews.find(R.id.item_kayo_account).gone(false);
            settingsViews.find(R.id.item_kayo_account).as(SettingsItemView.class).bind(
                    getResources().getString(R.string.txt_kayo_account),
                    kayoActive ? getResources().getString(R.string.lbl_btn_logout) : getResources().getString(R.string.txt_kayo_free_trial), true, this);

        } else {
            settingsViews.find(R.id.item_kayo_account).gone(true);
        }

    }

    private void openSupport() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.teamsite.example/hc/en-us"));
        // If no activity accepts the flagged intent, the same URL is retried with a plain
        // ACTION_VIEW intent without these flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try{
            startActivity(intent);
        }catch(ActivityNotFoundException e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.teamsite.example/hc/en-us"));
            startActivity(intent);

        }
    }

    /**
     * Always saves the profile, syncs the followed team, hides loading and refreshes the account
     * row. Toasts, login logging and navigation happen only when storage reports logged in and a
     * flag shows which path started the login. With neither flag set, nothing further happens.
     */
    private void onLoginSuccess(UserProfileInfo userProfile) {
        AppPreferences.getInstance(getActivity()).setUserProfile(userProfile);
        OidcHelper.INSTANCE.updateFollowedTeam(getActivity(), userProfile.getFollowedteam());
        setLoading(false);
        scheduleAccountUpdate();

        if (CricketApp.getAppStorage().isLoggedIn()) {
            if (loginFromAccount) {
                loginFromAccount = false;
                getNavigator().logLoginScreen(getActivity(), "/account/login", "success", "", "idcricket", userProfile.getSub(), userProfile.getEmail(), "login");
                Toast.makeText(getActivity(),
                        R.string.login_successfull_msg, Toast.LENGTH_SHORT).show();
            } else if (loginFromTeams) {
                loginFromTeams = false;
                getNavigator().logLoginScreen(getActivity(), "/settings/my-teams/login", "success", "", "idcricket", userProfile.getSub(), userProfile.getEmail(), "login");
                Toast.makeText(getActivity(),
                        R.string.login_successfull_msg, Toast.LENGTH_SHORT).show();
                ClubSelectionActivity.start(getContext(), true, false);
            }
        }
    }

    private void onProgressChanged(Boolean showProgress) {
        setLoading(showProgress);
    }

    /**
     * Like success, this hides loading and refreshes the row; the failure is then logged and a
     * toast shown only for the path whose flag is set.
     */
    private void onLoginFailure(Boolean state) {
        setLoading(false);
        scheduleAccountUpdate();
        AppUtils.trackScreen("OIDC error");
        if (loginFromAccount) {
            loginFromAccount = false;
            getNavigator().logLoginScreen(getActivity(), "/account/login", "fail", "", "idcricket", "", "", "login");
            Toast.makeText(getActivity(), R.string.login_unsuccessfull_msg, Toast.LENGTH_SHORT).show();
        } else if (loginFromTeams) {
            loginFromTeams = false;
            getNavigator().logLoginScreen(getActivity(), "/settings/my-teams/login", "fail", "", "idcricket", "", "", "login");
            Toast.makeText(getActivity(), R.string.login_unsuccessfull_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The account row is reset at once rather than waiting for a scheduled update.
     */
    private void logout() {
        OidcHelper.INSTANCE.logout(getActivity());
        String rightHandText = getString(R.string.lbl_logged_in);
        settingsViews.find(R.id.item_account).as(SettingsItemView.class).setRightText(rightHandText);
    }

    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setIcon(R.drawable.ic_main);
        builder.setTitle(R.string.login_title);
        builder.setMessage(R.string.login_msg);
        // Not cancelable, so the dialog closes only through a button: login starts the OIDC flow,
        // and skip logs out.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.login_ok, (dialog, which) -> onLoginConfirmed(dialog, which));
        builder.setNegativeButton(R.string.login_skip, (dialog, which) -> onLoginSkipped(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onLoginConfirmed(DialogInterface dialog, int which) {
        // Same as the account-row login path, except that no login redirection is stored.
        loginFromAccount = true;
        loginFromTeams = false;
        getNavigator().logButtonClick(getActivity(), "/account/login", "login_button_clicked", "/account/login", "login_button_clicked");
        OidcHelper.INSTANCE.oidcLogin(getActivity());
    }

    private void onLoginSkipped(DialogInterface dialog, int which) {
        logout();
    }
}
