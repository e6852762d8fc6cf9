/*
 * Base activity that sets up shared services in onCreate and releases them in onDestroy, marks the
 * app as in the foreground or background in onResume and onPause, and hosts fragments in a shared
 * container. Network changes arrive through the Observer update method and are handled 500 ms
 * later on the main thread. They end either in the onOfflineResponse hook or in a background
 * sign-in; a local offline broadcast, listened to only while resumed, also reaches that hook.
 * Screen-off and user-present broadcasts pause and resume the config helper. setContentView adds a
 * hidden loading overlay and binds the layout's AppToolbar, showFragment and showTabFragment
 * install the base layout on first use, and many public methods are empty hooks or aliases for
 * subclasses to override.
 */
package au.com.belnebex.ui;

import au.com.belnebex.ui.helper.ViewFinder;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.FirebaseEventTracker;
import app.core.NetworkChangeReceiver;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.components.common.FoxSubscriptionHelper;
import au.com.belnebex.ui.view.AppToolbar;
import au.com.belnebex.util.AnimationHelper;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.Dismissible;
import au.com.belnebex.util.NetworkUtils;
import au.com.belnebex.util.TabHandler;

import errors.ErrorCallback;
import loader.ErrorListener;

import app.log.Logger;

import permissions.PermissionCallback;

import java.util.Observable;
import java.util.Observer;

import screens.HomeRedirectExempt;

import services.PlayServices;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements ErrorListener, Observer {
    /**
     * Toolbar container view, set only by setBaseLayoutIfMissing; until then setOverlayColor does
     * nothing.
     */
    protected View overlay;
    /**
     * Dismissible that onBackPressed consults after the current fragment declines; one back press
     * asks it once and clears it.
     */
    protected Dismissible pendingFragment;
    private BroadcastReceiver userPresentReceiver;
    private FoxSubscriptionHelper subscriptionHelper;
    private FirebaseEventTracker analytics;
    private Handler handler;
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Registered with the local broadcast manager only between onResume and onPause, so only the
     * resumed screen reacts to an offline response.
     */
    private BroadcastReceiver offlineResponseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.onOfflineResponse(intent);
        }
    };

    /**
     * Unregisters both screen receivers and clears the fields. An exception from
     * unregisterReceiver, such as for a receiver that isn't registered, is logged as a warning
     * instead of escaping into onDestroy or registerScreenReceivers.
     */
    private void unregisterScreenReceivers() {
        try {
            if (screenOffReceiver != null) {
                unregisterReceiver(screenOffReceiver);
            }
            if (userPresentReceiver != null) {
                unregisterReceiver(userPresentReceiver);
            }
            screenOffReceiver = null;
            userPresentReceiver = null;
        } catch (RuntimeException e) {
            Logger.logWarning(TAG, e.toString());
        }
    }

    /**
     * Runs 500 ms after a network change. Nothing happens while CricketApp.isConnected() is true;
     * otherwise a NetworkObservable reporting no connection leads to the offline hook with a null
     * intent, and one reporting a connection starts the background sign-in. Other observables are
     * ignored.
     */
    private void onObservableChanged(Observable observable) {
        if (CricketApp.isConnected()) return;
        if (observable instanceof NetworkChangeReceiver.NetworkObservable) {
            if (!((NetworkChangeReceiver.NetworkObservable) observable).isConnected()) {
                onOfflineResponse(null);
            } else {
                startBackgroundLogin();
            }
        }
    }

    private void registerScreenReceivers() {
        // Clearing any previous pair first means a second call doesn't leave the old receivers
        // registered next to the new ones.
        unregisterScreenReceivers();
        screenOffReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Screen off calls autoPause on the config helper; the user unlocking calls
                // autoResume, and only that path checks for a null helper.
                CricketApp.getConfigHelper().autoPause(false);
            }
        };
        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context paramContext, Intent paramIntent) {
                if (CricketApp.getConfigHelper() != null)
                    CricketApp.getConfigHelper().autoResume(false);
            }
        };

        // register both receivers
        IntentFilter screenOnOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        IntentFilter userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenOffReceiver, screenOnOffFilter);
        registerReceiver(userPresentReceiver, userPresentFilter);
    }

    /**
     * Wraps the loading layout added in setContentView; it is null until then, so
     * setLoadingVisible does nothing before a layout is set.
     */
    private ViewFinder viewFinder;
    protected AppToolbar toolbar;
    protected ImageView toolBarLogo;
    protected ImageView logoView;
    protected PermissionCallback viewModel;
    private BroadcastReceiver screenOffReceiver;


    public void setOverlayColor(int color) {
        if (overlay != null) {
            overlay.setBackgroundColor(color);
        }
    }

    public void lockLandscape() {
        // SENSOR_LANDSCAPE allows either landscape direction; the hook then receives false, so
        // onLandscape runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        onOrientationChanged(false);
    }

    public void setLoadingVisible(boolean visible) {
        if (viewFinder != null)
            viewFinder.setHidden(!visible);
    }

    public void unlockOrientation() {
        // Requests portrait and passes true to the hook, so onPortrait runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        onOrientationChanged(true);
    }

    public void refreshActionBar() {
        // Only when an action bar is installed: onToolbarReady gets to customise the toolbar, then
        // the options menu is rebuilt. onResume calls this every time the screen comes back.
        if (getActionBarCompat() != null) {
            updateToolbar();
            invalidateOptionsMenu();
        }
    }

    public void setTitleAnimated(String title) {
        if (toolbar != null) {
            TextView txtTitle = toolbar.getTitleTextView();
            String oldTitle = txtTitle.getText().toString();
            // The fade runs only for a non-empty title that differs from the current one ignoring
            // case. For example, a current "Scores" and a new "SCORES" leaves the text untouched,
            // and a null or empty title is ignored.
            if (!TextUtils.isEmpty(title) && !oldTitle.equalsIgnoreCase(title)) {
                AnimationHelper.AnimationOptions animationOptions = new AnimationHelper.AnimationOptions();
                txtTitle.setText(title);
                AnimationHelper.fadeIn(txtTitle, animationOptions);
            }
        }
    }


    /**
     * Back is handled in order. A current fragment that is Dismissible and whose isDismissable
     * returns true consumes it; otherwise a pending dismissible is asked once and cleared.
     * Otherwise a MainActivity that isn't HomeRedirectExempt first returns to the home tab, and
     * only then does the default back behaviour run.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof Dismissible && ((Dismissible) currentFragment).isDismissable()) {
            Logger.logDebug(TAG, "back button handled by fragment");
        } else if (pendingFragment != null) {
            pendingFragment.isDismissable();
            pendingFragment = null;
        } else {

            // Any exception while switching tabs is logged, and the default back behaviour runs
            // instead.
            try {
                if (this instanceof MainActivity && !(this instanceof HomeRedirectExempt))
                    if (TabHandler.getInstance().getSelectedTab() != TabHandler.Tab.TAB_HOME) {
                        ((MainActivity) this).selectTab(TabHandler.Tab.TAB_HOME);
                        return;
                    }
            } catch (Exception e) {
                Logger.logError(TAG, "Error while trying to switch to home");
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded to the config helper after the framework has applied the change.
        CricketApp.getConfigHelper().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added to the lifecycle before super.onCreate, so the helper is in place when the
        // creation event is dispatched.
        subscriptionHelper = new FoxSubscriptionHelper();
        getLifecycle().addObserver(subscriptionHelper);
        super.onCreate(savedInstanceState);
        // lay out content behind the system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        analytics = new FirebaseEventTracker(this);
        // Bound to the thread running onCreate, the main thread; update uses it to defer network
        // changes.
        handler = new Handler();
        // When Play Services is unavailable, an error dialog is shown but creation continues.
        if (!PlayServices.isAvailable(this)) {
            PlayServices.showErrorDialog(this);
        }
        p0.c_2.B("sportsnews.example", this);
        // Portrait is locked only when all three hooks return true; a subclass overriding any of
        // them to return false keeps the orientation free.
        if (isBackgroundLoginEnabled() && shouldLockPortrait() && lockOrientation()) AppUtils.lockPortrait(this);
        // Paired with removeObserver in onDestroy, just as the screen receivers registered next
        // are paired with unregisterScreenReceivers there.
        NetworkChangeReceiver.addObserver(this);

        registerScreenReceivers();

    }



    @Override
    protected void onDestroy() {
        // Passes this activity as the tag, so its queued requests are cancelled before teardown
        // when a queue exists.
        if (CricketApp.getRequestQueue() != null) CricketApp.getRequestQueue().cancelAll(this);
        p0.c_2.z().o();
        NetworkChangeReceiver.removeObserver(this);
        unregisterScreenReceivers();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume. CricketApp.markBackground is the counterpart
        // of markForeground there.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(offlineResponseReceiver);
        CricketApp.markBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one the sender broadcasts on the local manager.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(offlineResponseReceiver, new IntentFilter("au.com.belnebex.offlineResponse"));
        refreshActionBar();
        CricketApp.markForeground();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // After the framework sets the layout, a loading layout is stacked on the content root,
        // wrapped in a ViewFinder and hidden.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

        if (rootView != null) {
            View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
            rootView.addView(loadingView);
            viewFinder = new ViewFinder(loadingView);
            setLoadingVisible(false);
        }
        // the layout's toolbar, which the screen's fragments title (getToolbar)
        if (findViewById(R.id.toolbar) instanceof AppToolbar) {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setParentView(getWindow().getDecorView());
        }
    }

    /**
     * The title goes to the AppToolbar only; without one the call is ignored rather than reaching
     * the framework title.
     */
    @Override
    public void setTitle(int titleId) {
        if (toolbar != null) {
            toolbar.setTitle(titleId);
        }
    }

    /**
     * Runs only when NetworkUtils reports a connection. CLEAR_TOP reuses a BackgroundLoginActivity
     * already in the task by finishing the activities above it, instead of stacking a second one.
     */
    public void startBackgroundLogin() {
        if (NetworkUtils.isConnected(this)) {
            // start background login here...
            Intent intent = new Intent(this, BackgroundLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void setActionBarVisible(boolean visible) {
        if (visible) getActionBarCompat().show();
        else getActionBarCompat().hide();
    }


    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Returns null until a fragment has been placed in fragment_container.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected void showFragment(Fragment fragment) {
        setBaseLayoutIfMissing();
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost of this transaction not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * A screen without a layout of its own shows its fragment in the base layout, under its
     * toolbar, as MainActivity binds it.
     */
    private void setBaseLayoutIfMissing() {
        // A missing container means no base layout yet. setContentView here also adds the loading
        // overlay; the toolbar is then rebound to toolbar_container and installed as the support
        // action bar, which the casts assume the layout provides.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(getLayoutId());
            overlay = findViewById(R.id.toolbar_container);
            toolbar = (AppToolbar) overlay.findViewById(R.id.toolbar);
            toolbar.setParentView(overlay);
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Shows the fragment of a tab, tagged with the tab's id.
     */
    public void showTabFragment(int tabId, Fragment fragment) {
        setBaseLayoutIfMissing();
        // The tag is the tab id as text, e.g. tab 2 is tagged "2", so the fragment can be found
        // with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, String.valueOf(tabId)).commitAllowingStateLoss();
    }

    /**
     * Hook for subclasses, called by lockLandscape and unlockOrientation; it tells onPortrait or
     * onLandscape.
     */
    public void onOrientationChanged(boolean isPortrait) {
        if (isPortrait) onPortrait();
        else onLandscape();
    }

    protected void onLandscape() {
    }

    protected void onPortrait() {
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * The content fragment of a single-screen activity.
     */
    public void setContentFragment(Fragment fragment) {
        showFragment(fragment);
    }

    /**
     * This alias and setBottomBarVisible both route to setTabsVisible, which does nothing unless a
     * subclass overrides it.
     */
    public void setNavigationVisible(boolean visible) {
        setTabsVisible(visible);
    }

    public void setBottomBarVisible(boolean visible) {
        setTabsVisible(visible);
    }

    public void setProgressVisible(boolean visible) {
        setLoadingVisible(visible);
    }

    public ActionBar getToolbarActionBar() {
        return getSupportActionBar();
    }

    public void refreshLayout() {
        getWindow().getDecorView().requestLayout();
    }

    /**
     * Hooks for screens that show a live match, refresh their views, or sign in.
     */
    public boolean isMatchLive() {
        return false;
    }

    public void refreshUi() {
    }

    public void onLoginStarted() {
    }

    public void onOverlayShown() {
    }

    public void onOverlayHidden() {
    }

    /**
     * Each is true by default; a subclass returning false keeps its orientation unlocked in
     * onCreate, as isBackgroundLoginEnabled does.
     */
    protected boolean shouldLockPortrait() {
        return true;
    }

    protected boolean lockOrientation() {
        return true;
    }

    /**
     * Layout installed by setBaseLayoutIfMissing; it must contain fragment_container,
     * toolbar_container and toolbar.
     */
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    public FoxSubscriptionHelper getSubscriptionHelper() {
        return subscriptionHelper;
    }

    /**
     * The streaming subscription's sign-in, which the paid streams need.
     */
    public FoxSubscriptionHelper getStreamAuth() {
        return getSubscriptionHelper();
    }

    public FirebaseEventTracker getAnalytics() {
        return analytics;
    }

    /**
     * Gets the toolbar object.
     *
     * @return the toolbar.
     */
    public AppToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Updates the toolbar if one is set.
     */
    public void updateToolbar() {
        if (toolbar == null)
            return;
        onToolbarReady();
    }

    /**
     * Called when the toolbar is set; subclasses override it to customize the toolbar.
     */
    protected void onToolbarReady() {

    }

    /**
     * Gates the portrait lock in onCreate together with the two hooks above.
     */
    protected boolean isBackgroundLoginEnabled() {
        return true;
    }

    @Override
    public void onError(ErrorCallback error) {
        onViewModelError(error);
    }

    /**
     * The default handling only logs the error code and message, so error must not be null.
     */
    public void onViewModelError(ErrorCallback error) {
        Logger.logError(TAG, "view model error: " + error.getErrorCode() + " " + error.getMessage());
    }

    /**
     * Hook for screens with a tab bar.
     */
    public void setTabsVisible(boolean visible) {
    }

    /**
     * Hook for screens with a tab bar, after the theme colours changed.
     */
    public void updateTabColors() {
    }

    /**
     * Empty hook reached from the local offline broadcast with its intent and from a lost
     * connection with null, so overrides must accept a null intent.
     */
    protected void onOfflineResponse(Intent intent) {

    }

    @Override
    public void update(final Observable observable, final Object o) {
        // Deferred 500 ms on the main-thread handler, so the check runs on that thread whichever
        // thread notifies; the argument o is not used.
        handler.postDelayed(() -> onObservableChanged(observable), 500);
    }

    public void setViewModel(PermissionCallback viewModel) {
        this.viewModel = viewModel;
    }
}
