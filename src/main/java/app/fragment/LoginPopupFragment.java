/*
 * Shows a full-screen login dialog that is built from a layout chosen by overridable hooks.
 * showPopup shows the dialog under the tag "LOGIN_POPUP". onCreateDialog then inflates the layout,
 * and bindViews reads the arguments and fills in texts, logo, button tint and link visibility from
 * the protected getters. Every handled tap and the back key dismiss the dialog through that same
 * tag, and the login and link taps then run onLoginClick or onLearnMoreClick. Subclasses change
 * the look and actions only by overriding these protected methods.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.AnalyticsTracker;
import app.log.Logger;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.components.common.ui.activity.KayoWrapperActivity;
import au.com.belnebex.ui.WebViewActivity;
import au.com.belnebex.util.BitmapUtils;

public class LoginPopupFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = LoginPopupFragment.class.getSimpleName();
    /**
     * Static, so it is measured once per process on the first showPopup call and shared by all
     * instances.
     */
    private static Point screenSize;
    /**
     * Both stay null when the fragment has no arguments; regsUrl decides whether the link is shown
     * and is the URL that onLearnMoreClick opens.
     */
    private String assetId;
    private String regsUrl;

    private ViewFinder binder;

    /**
     * Finds the dialog by the tag that showPopup used, so both places must use the same string; an
     * absent fragment is ignored.
     */
    private void dismissByTag(String tag) {
        Fragment frag = getFragmentManager().findFragmentByTag(tag);
        if (frag != null) {
            ((DialogFragment) frag).dismiss();
        }
    }

    /**
     * Reads the arguments first, because getLinkText in the base class depends on regsUrl.
     * Requires binder to be created before this is called.
     */
    private void bindViews() {
        if (getArguments() != null) {
            assetId = getArguments().getString("fox_asset_id", "");
            // If the key is missing, the URL defaults to the app region value rather than null, so
            // the link stays visible.
            regsUrl = getArguments().getString("fox_regs_url", CricketApp.getRegion());
        }


        binder.find(R.id.container_parent).clicked(this);
        // Giving the inner container its own listener means taps inside the card reach the default
        // branch of onClick instead of the backdrop's dismiss case.
        binder.find(R.id.container_inner).clicked(this);
        binder.find(com.facebook.R.id.cancel_action).clicked(this).getView(TextView.class).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        binder.find(R.id.action_link_click).clicked(this).getView(TextView.class);
        binder.find(R.id.action_login_click).clicked(this).text(getLoginButtonText()).getView(TextView.class).setBackground(BitmapUtils.getTintedDrawable(getContext(), R.drawable.bg_button_white, getButtonColor()));

        // The link is hidden whenever the hook returns null or an empty string, as the subclass
        // override does.
        if (TextUtils.isEmpty(getLinkText())) {
            binder.find(R.id.action_link_click).gone(true);
        } else {
            binder.find(R.id.action_link_click).gone(false);
        }
        binder.find(R.id.action_link_click).text(getLinkText());
        // Zero means the flags are left unchanged; the base class returns zero, so only overrides
        // restyle the link.
        if (getLinkPaintFlags() != 0) {
            binder.find(R.id.action_link_click).paintFlags(getLinkPaintFlags());
        }
        binder.find(R.id.title_text).text(getTitleText());
        binder.find(R.id.disclaimer_text).text(getDisclaimerText());
        binder.find(R.id.img_logo).image(getLogoResId());
    }

    /**
     * Stores the shorter side in x and the longer side in y so the result does not depend on
     * orientation, for example 1920x1080 in landscape gives x=1080 and y=1920.
     */
    private static void measureScreen(Activity activity) {
        screenSize = new Point();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        screenSize.x = Math.min(size.x, size.y);
        screenSize.y = Math.max(size.x, size.y);
    }

    public static void showPopup(FragmentActivity activity, DialogFragment fragment) {
        if (screenSize == null) {
            measureScreen(activity);
        }
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(new Point());

        // Failures from show, such as a transaction after the activity state was saved, are logged
        // and not rethrown. The screen view is logged in either case.
        try {
            fragment.show(activity.getSupportFragmentManager()
                    .beginTransaction(),
                    "LOGIN_POPUP");
        } catch (Exception ex) {
            Logger.log(TAG, ex.toString());
        }
        AnalyticsTracker.logScreenView(activity, "salepricingapp", "app/marketing/salepricingapp");
    }


    /**
     * Returns the link label only when a URL argument exists.
     */
    protected String getLinkText() {
        if (TextUtils.isEmpty(regsUrl)) {
            return "";
        }

        return getResources().getString(R.string.txt_kayo_action_link);
    }

    @Override
    public void onClick(final View v) {

        // Each handled case asks for dismissal before running its hook; the backdrop and cancel
        // cases only dismiss.
        switch (v.getId()) {

            case R.id.container_parent:
                dismissByTag("LOGIN_POPUP");
                break;
            case R.id.action_login_click:
                dismissByTag("LOGIN_POPUP");
                onLoginClick();
                break;
            case com.facebook.R.id.cancel_action:
                dismissByTag("LOGIN_POPUP");
                break;
            case R.id.action_link_click:
                dismissByTag("LOGIN_POPUP");
                onLearnMoreClick();
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.PromotionalFeatureTheme);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View root = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        binder = new ViewFinder(root);
        bindViews();

        dialog.setContentView(root);
        // With cancelling turned off, the dialog closes only through the explicit tap handlers and
        // the back key listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on each resume so back key events go to onBackKey instead of the dialog's default
        // cancel handling.
        getDialog().setOnKeyListener((dialog1, keyCode, event) -> onBackKey(dialog1, keyCode, event));

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full-screen size and a fully transparent window let the layout's own backdrop cover
            // the screen and receive outside taps.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    /**
     * Consumes every back key event by returning true, and lets all other keys pass through.
     */
    private boolean onBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissByTag("LOGIN_POPUP");
            return true;
        }
        return false;

    }

    protected String getLoginButtonText() {
        return getResources().getString(R.string.txt_kayo_btn_login);
    }

    protected String getDisclaimerText() {
        CricketApp.getInstance();
        return "";
    }

    protected int getLayoutId() {
        return R.layout.popup_login_kayo;
    }

    protected int getLinkPaintFlags() {
        return 0;
    }

    protected int getLogoResId() {
        return R.drawable.kayo_popup_logo;
    }

    protected int getButtonColor() {
        return BitmapUtils.getColor2(getContext(), R.color.kayo_green);
    }

    protected String getTitleText() {
        return getResources().getString(R.string.txt_kayo_title);
    }

    protected void onLearnMoreClick() {
        WebViewActivity.openUrl(getContext(), "Learn More", regsUrl, false);
    }

    protected void onLoginClick() {
        KayoWrapperActivity.launch(getActivity(), this.assetId);
    }
}
