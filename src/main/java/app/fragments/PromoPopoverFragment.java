/*
 * Shows a full-screen promotional dialog built from the app-wide PromotionPopover, and skips
 * events already recorded in the preferences. schedulePopover checks the stored alerts and posts
 * showPopover after a two-second delay. showPopover opens the dialog, records the event so later
 * schedule calls return early, and logs the screen. Once the dialog exists, a handler runs
 * AutoDismissTask, which keeps trying to load the background and foreground images until both
 * succeed. The call-to-action, close icon, outer area and back key each log through trackAction
 * and then dismiss, which also stops the image retries.
 */
package app.fragments;

import au.com.belnebex.ui.helper.ViewFinder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.PromotionPopover;
import au.com.belnebex.util.AppUtils;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;
import app.prefs.AppPreferences;
import app.log.Logger;

import java.lang.ref.WeakReference;

public class PromoPopoverFragment extends DialogFragment implements View.OnClickListener {
    private static final String logTag = PromoPopoverFragment.class.getSimpleName();
    private static final String KEY_POPUP_TAG = "PROMO_POPUP";
    /**
     * Delay before showPopover runs once schedulePopover has posted it: 2 * 1000 = 2000 ms.
     */
    private static long autoDismissDelayMs = 2 * 1000;
    private ViewFinder binding;
    private Handler handler;
    private AutoDismissTask dismissTask;
    private FirebaseEventTracker tracker;
    /**
     * Shared by all instances and measured once, with x as the short side and y as the long side;
     * loadImages and schedulePopover fill it when it is still null.
     */
    private static Point screenSize;

    /**
     * Back is consumed, logged as a close and dismisses the dialog; onCreateDialog makes the
     * dialog non-cancelable, so this is the only way back closes it. Other keys return false and
     * pass through.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PromotionPopover popover = CricketApp.getPromotionPopover();
            trackAction(popover.event, "/close", popover.androidUrl);
            dismissPopover(KEY_POPUP_TAG);
            return true;
        }
        return false;
    }

    /**
     * Runs from the delayed post. The WeakReference lets the activity be collected during the
     * delay, in which case nothing is shown. trackAction with a null action only tracks a screen
     * and never touches tracker, which is created in onCreateDialog and can still be null here
     * because show commits through a transaction.
     */
    private static void showPopover(WeakReference<FragmentActivity> weakOwner, FragmentActivity ctx, PromotionPopover popover) {
        FragmentActivity owner = weakOwner.get();
        if (owner != null) {
            try {
                FragmentTransaction ft = owner.getSupportFragmentManager().beginTransaction();
                PromoPopoverFragment popFragment = new PromoPopoverFragment();
                popFragment.show(ft, KEY_POPUP_TAG);
                AppPreferences.getInstance(owner).addPromotionAlert(popover.event);
                FirebaseEventTracker eventTracker = new FirebaseEventTracker(owner);
                eventTracker.logScreenName(owner, popover.event, popover.event);
                popFragment.trackAction(popover.event, null, popover.androidUrl);
            }
            catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
    }

    /**
     * Removes the retry task first, so it cannot run after the dialog closes. The dialog is found
     * by tag, and a missing tag does nothing.
     */
    private void dismissPopover(String tag) {
        handler.removeCallbacks(dismissTask);
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismiss();
        }
    }

    /**
     * Builds the path from the event, so event promo gives app/marketing/promo. A null action only
     * tracks that screen. /close logs partner_ad_close and any other action logs partner_ad_click;
     * both then log a UI Action event labelled with the path plus the action, e.g.
     * app/marketing/promo/cta.
     */
    private void trackAction(String eventName, String actionType, String androidUrl) {
        String screen = String.format("app/marketing/%s", eventName);
        if (actionType == null) {
            AnalyticsTracker2.getInstance().trackScreen(screen);
        }
        else {
            if (actionType.equalsIgnoreCase("/close")) {
                tracker.logDisplayPartnerEvent("partner_ad_close", AppUtils.normalizeText(eventName, false), androidUrl, "home",
                    "HPO");
            }
            else {
                tracker.logDisplayPartnerEvent("partner_ad_click", AppUtils.normalizeText(eventName, false), androidUrl, "home",
                    "HPO");
            }
            AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", screen + actionType);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT for both sides and color 0 is fully transparent, so the popup
            // fills the screen with no window background showing.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Storing the short side as x and the long side as y gives the same size in either rotation: a
     * 2400×1080 landscape display yields x 1080, y 2400.
     */
    private static void measureScreen(Activity activity) {
        screenSize = new Point();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display dspy = wm.getDefaultDisplay();
        Point p = new Point();
        dspy.getSize(p);
        screenSize.x = Math.min(p.x, p.y);
        screenSize.y = Math.max(p.x, p.y);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routes keys to onDialogKey, because the non-cancelable dialog would otherwise ignore
        // back.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
    }

    @Override
    public void onDestroyView() {
        // Stops the retry loop so loadImages does not run after the views are gone.
        handler.removeCallbacks(dismissTask);
        super.onDestroyView();
    }

    /**
     * Returns false when either image fails, so AutoDismissTask tries again; an image that did
     * load is shown anyway. With no popover it returns true, which stops the retries.
     */
    private boolean loadImages() {
        boolean success = true;
        PromotionPopover popover =CricketApp.getPromotionPopover();
        if (popover != null) {
            if (screenSize == null) {
                measureScreen(getActivity());
            }
            CricketApp app = CricketApp.getInstance();
            Bitmap bg = app.loadBitmap(popover.bgImgUrl, screenSize.x, screenSize.y);
            if (bg != null) {
                binding.find(R.id.popup_bg_img).asView(ImageView.class).setImageBitmap(bg);
            }
            CricketApp cricketApp = CricketApp.getInstance();
            Bitmap fg = cricketApp.loadBitmap(popover.fgImgUrl, screenSize.x, screenSize.y);
            if (fg != null) {
                binding.find(R.id.popup_fg_img).asView(ImageView.class).setImageBitmap(fg);
            }
            if (fg == null || bg == null) {
                success = false;
            }
        }
        return success;
    }

    @Override
    public void onClick(View view) {
        PromotionPopover popover = CricketApp.getPromotionPopover();
        int id = view.getId();
        // Call-to-action: opens the url, logs /cta and dismisses; with no url it only dismisses.
        if (id == R.id.action_click) {
            if (popover != null && !TextUtils.isEmpty(popover.androidUrl)) {
                boolean isExternal = !(popover.androidUrl.startsWith("http") || popover.androidUrl.contains("www."));
                if (isExternal && popover.target.contains("app")) {
                    AppUtils.launchApp(getActivity(), popover.androidUrl);
                }
                else {
                    AppUtils.openUrl(getActivity(), popover.androidUrl, false);
                }
                trackAction(popover.event, "/cta", popover.androidUrl);
            }
            dismissPopover(KEY_POPUP_TAG);
        }
        else if (id == R.id.container_parent || id == R.id.ic_close) {
            trackAction(popover.event, "/close", popover.androidUrl);
            dismissPopover(KEY_POPUP_TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // handler, binding and tracker are all created here, so they exist only once the dialog is
        // built; setupClickListeners must run after them because it uses binding and handler.
        Dialog dialog = new Dialog(getActivity(), R.style.PromotionalFeatureTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        View popup = LayoutInflater.from(getActivity()).inflate(R.layout.popup_promotional_feature, null);
        binding = new ViewFinder(popup);
        handler = new Handler();
        tracker = new FirebaseEventTracker(getContext());
        setupClickListeners();
        dialog.setContentView(popup);
        // Neither back nor an outside tap cancels the dialog; closing goes through onDialogKey or
        // onClick, so every close is logged.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Creates the retry task and posts it immediately, so the first image load runs on the next
     * main-loop pass after the dialog is built.
     */
    private void setupClickListeners() {
        dismissTask = new AutoDismissTask();
        binding.find(R.id.container_parent).setClickListener(this);
        binding.find(R.id.container_inner).setClickListener(this);
        binding.find(R.id.ic_close).setClickListener(this);
        binding.find(R.id.action_click).setClickListener(this);
        handler.post(dismissTask);
    }

    /**
     * Does nothing when there is no popover or its event is already recorded. Otherwise it
     * measures the screen if needed and posts showPopover on the caller's handler after
     * autoDismissDelayMs.
     */
    public static void schedulePopover(Handler handler, FragmentActivity owner) {
        WeakReference<FragmentActivity> weakOwner = new WeakReference<>(owner);
        PromotionPopover popover = CricketApp.getPromotionPopover();
        if (popover != null) {
            AppPreferences prefs = AppPreferences.getInstance(owner);
            if (prefs.hasPromotionAlert(popover.event)) {
                return;
            }
            Display display;
            if (screenSize == null) {
                measureScreen(owner);
            }
            WindowManager wm = (WindowManager) owner.getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            CricketApp app = CricketApp.getInstance();
            Bitmap bg = app.loadBitmap(popover.bgImgUrl, displaySize.x, displaySize.y);
            CricketApp cricketApp = CricketApp.getInstance();
            Bitmap fg = cricketApp.loadBitmap(popover.fgImgUrl, displaySize.x * 1 , displaySize.y);
            handler.postDelayed(() -> showPopover(weakOwner, null, popover), autoDismissDelayMs);
        }
    }

    // Retries loading the popover images every second until both are available.
    private class AutoDismissTask implements Runnable {
        @Override
        public void run() {
            if (!PromoPopoverFragment.this.loadImages()) {
                // Retries every second with no limit on attempts. Only dismissPopover, destroying
                // the view or a successful load stops it.
                handler.postDelayed(dismissTask, 1000);
            }
            else {
                handler.removeCallbacks(dismissTask);
            }
        }
    }
}
