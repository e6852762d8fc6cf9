/*
 * Onboarding page that asks whether to turn on push notifications, then moves the shared ViewPager
 * on. Continue opens a dialog that can only be closed by choosing. Either answer stores the
 * setting, resyncs push tags, records the notifications settings screen and advances; "later"
 * advances without changing anything. The pager sits in a static field set by newInstance, so
 * newInstance must run before the page is used, and the field is cleared when the host activity
 * finishes.
 */
package app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.OnBoardingActivity;
import au.com.belnebex.util.BitmapUtils;

import app.core.AnalyticsTracker2;
import app.core.PushTags;
import app.prefs.AppPreferences;

import listeners.FragmentLoadListener;

public class OnboardingNotificationFragment extends Fragment implements View.OnClickListener, FragmentLoadListener {


    private View continueButton;
    /**
     * Static, so the last pager passed to newInstance is shared by every instance.
     */
    private static ViewPager pager;

    private TextView laterButton;

    private void showNotificationDialog() {

        // Not cancelable, so the page only moves on through one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setMessage(getActivity().getResources().getString(R.string.on_boarding_notification_dialog_message));
        builder.setTitle(getActivity().getResources().getString(R.string.on_boarding_notification_dialog_title));
        builder.setPositiveButton(getActivity().getResources().getString(R.string.on_boarding_dialog_positive),
                (d, v) -> enableNotifications(d, v));
        builder.setNegativeButton(getActivity().getResources().getString(R.string.on_boarding_dialog_negative),
                (d, v) -> disableNotifications(d, v));
        builder.setCancelable(false);
        builder.show();
    }

    private void enableNotifications(DialogInterface d, int v) {
        AppPreferences.getInstance(getActivity()).setNotificationAll(true);
        PushTags.peekInstance().syncAirshipPush();
        AnalyticsTracker2.getInstance().trackScreen("app/settings/notifications");

        advancePager();

        d.dismiss();
    }

    private void disableNotifications(DialogInterface d, int v) {
        // Same as enableNotifications with the setting turned off; the page still advances.
        AppPreferences.getInstance(getActivity()).setNotificationAll(false);
        PushTags.peekInstance().syncAirshipPush();
        AnalyticsTracker2.getInstance().trackScreen("app/settings/notifications");

        advancePager();

        d.dismiss();
    }

    /**
     * The context argument is unused; only the pager is kept.
     */
    public static FragmentLoadListener newInstance(Context cx, ViewPager vwr) {
        OnboardingNotificationFragment fragment = new OnboardingNotificationFragment();
        pager = vwr;
        return fragment;
    }

    private void advancePager() {
        // On the last page, for example item 2 of 3 pages, it opens the main screen and finishes
        // onboarding; otherwise it scrolls smoothly to the next page.
        if (pager.getCurrentItem() + 1 == pager.getAdapter().getCount()) {
            ((OnBoardingActivity) getActivity()).goToMain();
            getActivity().finish();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    private void tintContinueButton() {
        // Tints the white button background with the primary colour; onFragmentLoaded repeats it.
        BitmapUtils.setBackgroundTint(continueButton, R.drawable.bg_btn_white, CricketApp.getSdkHelper().getPrimaryColor());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_continue_action:

                showNotificationDialog();

                break;
            case R.id.txt_may_be_later_action:
                advancePager();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_onboard_notification, null);


        continueButton = rootView.findViewById(R.id.btn_continue_action);
        tintContinueButton();
        laterButton = (TextView) rootView.findViewById(R.id.txt_may_be_later_action);

        continueButton.setOnClickListener(this);

        laterButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Marks the page as seen as soon as it becomes visible, whatever the user later chooses.
        if (isVisibleToUser)
            AppPreferences.getInstance(getActivity()).setOnBoardingNotificationShown(true);
    }

    @Override
    public void onDestroy() {
        // Clears the static pager only when the activity itself is finishing, so a page destroyed
        // while paging leaves it in place.
        if (getActivity() != null && getActivity().isFinishing()) {
            pager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentLoaded() {
        tintContinueButton();
    }
}
