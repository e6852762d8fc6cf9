/*
 * Runs the launch screen: it shows the splash image, checks connectivity, then starts
 * SplashViewModel and reacts to its three live values before handing the launch intent to
 * IntentRouter and finishing. Errors lead to a retry or offline dialog, a completed config can
 * reveal the update panel, and a user id leads through the notification-permission step to
 * routing. startTime, handler and activityRef are set in initializeViews before any observer can
 * fire, and routing waits until at least minSplashDuration has passed since startTime.
 */
package au.com.belnebex.ui;

import au.com.belnebex.ui.helper.ViewFinder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import app.core.AnalyticsTracker;
import app.core.AnalyticsTracker2;
import app.core.NielsenTracker;
import app.core.PendingAction;
import app.core.PushTags;
import app.viewmodel.SplashViewModel;
import app.viewmodel.ViewModelFactory2;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.social.FilterTeams;
import au.com.belnebex.ui.view.SplashView;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.DateHelper;
import au.com.belnebex.util.IntentRouter;
import au.com.belnebex.util.NetworkUtils;
import au.com.belnebex.util.AnimationHelper;

import app.prefs.AppPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import errors.ErrorCallback;

import tracing.Analytics2;

import app.log.Logger;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {
    private SplashView splashView;

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Minimum time in milliseconds the splash stays visible, measured from startTime.
     */
    private final long minSplashDuration = 1000;
    private long startTime;
    /**
     * Static weak reference to the current instance, read by both dialog builders, which skip the
     * dialog once it has been cleared; reset on each initializeViews.
     */
    private static WeakReference<BaseActivity> activityRef = null;

    private Handler handler;

    private ViewFinder updateHelper;
    private SplashViewModel viewModel;
    private boolean offlineMode = false;
    /**
     * Registered as a field initializer, which runs before the activity starts as the result API
     * requires; whatever the user answers, onPermissionResult moves on to routing.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    granted -> onPermissionResult(granted)
            );


    @Override
    public void onClick(View v) {
        AppUtils.openPlayStore(this, "au.com.belnebex");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        viewModel = ViewModelProviders.of(this, new ViewModelFactory2()).get(SplashViewModel.class);
        initializeViews();
        AnalyticsTracker.logScreenView(getBaseContext(), "splash", "/splash");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.i("SplashActivity", "" + DateHelper.todayString());
    }

    @Override
    protected void onStop() {
        // Nielsen metadata is sent only once the app reports itself initialised, while the tag
        // resync runs on every stop.
        if (CricketApp.isInitialized()) {
            NielsenTracker.sendAssetMetadata("app/splash");
        }
        PushTags.peekInstance().resyncTags();
        super.onStop();
    }

    private void onStatusChanged(ErrorCallback result) {
        handleLoadError(result);
    }

    private void onConfigChanged(String config) {
        proceedIfConfigured();
    }

    private void onNotificationStateChanged(String token) {
        requestNotificationPermission();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        viewModel.fetchAppConfig();
        dialog.dismiss();
    }

    private void proceedIfConfigured() {
        // checkUpdateAvailability runs only when isVersionSupported returns true for the current
        // app version; otherwise nothing further happens here.
        if (CricketApp.getAppHelper().isVersionSupported(CricketApp.getAppVersion())) {
            checkUpdateAvailability();
        }
    }

    private void handleLoadError(ErrorCallback error) {
        // Error type 0 picks the internet message, and any other value picks the server message.
        int messageRes = error.getErrorType() == 0
                ? R.string.splash_networkerror_internet
                : R.string.splash_networkerror_server;

        // Offline with video enabled shows the offline notice; video disabled shows a
        // non-cancellable retry dialog whose button calls onClick above; online with video enabled
        // clears saved user data and reloads it without any dialog.
        if (CricketApp.isVideoEnabled() && offlineMode) {
            showOfflineDialog();
        } else if (!CricketApp.isVideoEnabled()) {
            showErrorDialog(R.string.splash_networkerror_title, messageRes, R.string.splash_networkerror_retry, this);
        } else {
            AppPreferences.getInstance(this).clearUserData();
            viewModel.loadUserData();
        }
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS exists only from API 33, so older devices go straight on. When a
        // rationale is due the app proceeds without asking, so the system prompt is launched only
        // when no rationale is indicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                proceedAfterSplash();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                proceedAfterSplash();
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            proceedAfterSplash();
        }
    }

    private void onPermissionResult(Boolean granted) {
        proceedAfterSplash();
    }

    private void routeAndFinish() {
        // Finishes right after routing, so the splash does not stay in the back stack.
        IntentRouter.getInstance().routeIntent(this, getIntent());
        finish();
    }

    private void onOfflineContinue(DialogInterface dialog, int which) {
        // Repeats the online start-up steps from initializeViews: refresh config when a URL is
        // set, run pending actions, then start the view model.
        if (!TextUtils.isEmpty(CricketApp.getConfigUrl())) {
            CricketApp.getAppConfig().refresh();
        }
        PendingAction.getInstance().runPending();
        observeViewModel();
    }

    private void proceedAfterSplash() {
        Runnable runnable = () -> routeAndFinish();

        // Keep the splash on screen for at least minSplashDuration
        long delay = (System.currentTimeMillis() - startTime) - minSplashDuration;
        // Example: 300 ms elapsed gives delay -700, so routing is posted 700 ms later; 1500 ms
        // elapsed gives 500, and routing runs at once.
        if (delay <= 0) {
            handler.postDelayed(runnable, -delay);
        } else {
            runnable.run();
        }
        // Ends the splash_load trace started in initializeViews, even while routing is still
        // pending on the handler.
        Analytics2.INSTANCE.stopTrace();
    }

    private void checkUpdateAvailability() {
        AnalyticsTracker2.getInstance().trackScreen("app/android");
        updateHelper.setVisible(false);
        AnimationHelper.fadeInDefault(updateHelper.getView());
    }

    private void initializeViews() {
        viewModel.loadEnvInfo();
        Analytics2.INSTANCE.startTrace("splash_load");
        // Taken before any observer is attached, so proceedAfterSplash always measures from this
        // point.
        startTime = System.currentTimeMillis();

        updateHelper = new ViewFinder(this).findView(R.id.view_update);
        updateHelper.findView(R.id.btn_playstore).setOnClickListener(this);

        splashView = (SplashView) findViewById(R.id.img_splash);
        splashView.loadSplash();

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, SplashActivity.class.getSimpleName(), null);
        activityRef = new WeakReference<>(this);
        // Created before observeViewModel so proceedAfterSplash can post to it; it uses the main
        // thread's looper because onCreate runs there.
        handler = new Handler();

        // Only the connectivity at start decides the path; while offline the view model is not
        // started until the notice is accepted.
        offlineMode = !NetworkUtils.isConnected(this);
        if (offlineMode) {
            showOfflineDialog();
        } else {
            if (!TextUtils.isEmpty(CricketApp.getConfigUrl())) {
                CricketApp.getAppConfig().refresh();
            }
            PendingAction.getInstance().runPending();
            observeViewModel();
        }
        AppPreferences.getInstance(this).saveMatchesFilter(new FilterTeams());
    }

    private void observeViewModel() {
        viewModel.start();
        // A repeated call (the offline notice accepted again) starts again without observing twice.
        if (viewModel.getErrorLive().hasObservers()) {
            return;
        }
        // Observers are bound to this activity's lifecycle: errors go to handleLoadError, a
        // completed config to the update check, and a user id to the notification step.
        viewModel.getErrorLive().observe(this, result -> onStatusChanged(result));
        viewModel.getConfigComplete().observe(this, config -> onConfigChanged(config));
        viewModel.getUserIdLive().observe(this, token -> onNotificationStateChanged(token));
    }


    private void showErrorDialog(int title, int message, int buttonText, DialogInterface.OnClickListener listener) {
        try {
            BaseActivity activity = activityRef.get();
            // Returns without a dialog when the weak reference is cleared or the activity is
            // finishing; a BadTokenException from a detached window is logged instead of thrown.
            if (activity == null || isFinishing()) {
                return;
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.dialog);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(buttonText, listener);
            AlertDialog alert = alertDialog.create();
            alert.show();

        } catch (WindowManager.BadTokenException e) {
            Logger.i(TAG, "Activity Detached before Showing error popup:" + e);
        }
    }

    private void showOfflineDialog() {
        try {
            BaseActivity activity = activityRef.get();
            // Same guards as showErrorDialog; its Continue button runs onOfflineContinue, which
            // starts the view model even though the device is offline.
            if (activity == null || isFinishing()) {
                return;
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.dialog);
            alertDialog.setTitle(R.string.splash_networkerror_title);
            alertDialog.setMessage(R.string.splash_offline_app_usage_notice);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.lbl_btn_continue, (dialog, which) -> onOfflineContinue(dialog, which));
            AlertDialog alert = alertDialog.create();
            alert.show();

        } catch (WindowManager.BadTokenException e) {
            Logger.i(TAG, "Activity Detached before Showing error popup:" + e);
        }
    }

}
