/*
 * Drives two onboarding pages from one class, chosen by the registration flag; newInstance also
 * stores that flag in the arguments so onCreate can restore it. Every instance shares one static
 * pager reference, set by whichever factory ran last and cleared when the activity finishes.
 * Clicks either move that pager or call into the hosting OnBoardingActivity, whose static
 * extraPageAdded flag decides how far "maybe later" jumps. Becoming visible records in
 * AppPreferences that the page was shown, and moving past the last page sends the user to the main
 * screen and finishes the activity.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.prefs.AppPreferences;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.OnBoardingActivity;
import au.com.belnebex.util.BitmapUtils;

import app.core.AnalyticsTracker2;
import listeners.FragmentLoadListener;

/**
 * Customize-prompt page of onboarding (create). Continue asks the activity to insert an extra
 * page; "maybe later" moves the pager on. Made by newInstance, it is the registration page instead:
 * sign-in and sign-up only log a screen view; "maybe later" moves to the next page.
 */
public class OnboardingFragment extends Fragment implements View.OnClickListener, FragmentLoadListener {
    private static final String TAG = OnboardingFragment.class.getSimpleName();
    private static final String ARG_REGISTRATION = "registration";
    /**
     * Static, so it is shared by all instances and outlives any one of them until onDestroy clears
     * it.
     */
    private static ViewPager pager;
    private TextView laterButton;
    private View continueButton;
    private View signInButton;
    private View signUpButton;
    /**
     * True for the registration page made by newInstance.
     */
    private boolean registration;

    public static FragmentLoadListener create(Context context, ViewPager viewPager) {
        // No arguments are set, so after recreation onCreate leaves registration false and this
        // stays the customize page.
        OnboardingFragment onbFragment = new OnboardingFragment();
        pager = viewPager;
        return onbFragment;
    }

    public static FragmentLoadListener newInstance(Context context, ViewPager mViewPager) {
        OnboardingFragment result = new OnboardingFragment();
        result.registration = true;
        Bundle args = new Bundle();
        // The flag also goes into the arguments, because onCreate re-reads it from there.
        args.putBoolean(ARG_REGISTRATION, true);
        result.setArguments(args);
        pager = mViewPager;
        return (result);
    }

    private void advancePage() {
        // Moving past the last page goes to main. Example: with 3 pages and current item 2, 2 + 1
        // equals 3, so the activity finishes.
        if (pager.getCurrentItem() + 1 == pager.getAdapter().getCount()) {
            ((OnBoardingActivity) getActivity()).goToMain();
            getActivity().finish();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    private void applyButtonColors() {
        // Both buttons take the theme color over the white button background.
        BitmapUtils.setBackgroundTint(signInButton, R.drawable.bg_btn_white, CricketApp.getSdkHelper().getThemeColor());
        BitmapUtils.setBackgroundTint(signUpButton, R.drawable.bg_btn_white, CricketApp.getSdkHelper().getThemeColor());
    }

    private void showNextPage() {
        OnBoardingActivity activity = (OnBoardingActivity) getActivity();
        int nextPage;
        // an added extra page is skipped
        if (OnBoardingActivity.extraPageAdded) {
            nextPage = pager.getCurrentItem() + 2;
        } else {
            nextPage = pager.getCurrentItem() + 1;
        }
        // Example: at item 1 with the flag set, nextPage is 3; with 4 pages the pager moves there,
        // and with 3 pages it equals the count and onboarding ends.
        if (nextPage == pager.getAdapter().getCount()) {
            ((OnBoardingActivity) getActivity()).goToMain();
            getActivity().finish();
        } else {
            pager.setCurrentItem(nextPage, true);
        }
    }

    private void styleContinueButton() {
        BitmapUtils.setBackgroundTint(continueButton, R.drawable.bg_btn_white,
                CricketApp.getSdkHelper().getThemeColor());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The registration page handles its own ids and returns, so customize-page ids never reach
        // it.
        if (registration) {
            switch (id) {
                case R.id.txt_may_be_later_action:
                    advancePage();
                    break;
                case R.id.btn_sign_in:
                    // Sign-in and sign-up only record the account screen; neither one moves the
                    // pager.
                    AnalyticsTracker2.getInstance().trackScreen("app/settings/my-account");
                    break;
                case R.id.btn_sign_up:
                    AnalyticsTracker2.getInstance().trackScreen("app/settings/my-account");
                    break;
            }
            return;
        }
        if (id == R.id.btn_continue_action) {
            OnBoardingActivity activity = (OnBoardingActivity) getActivity();
            activity.addExtraPage();
        } else if (id == R.id.txt_may_be_later_action) {
            showNextPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments, as with create, mean the customize page.
        registration = getArguments() != null && getArguments().getBoolean(ARG_REGISTRATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (registration) {
            // Layouts are inflated without a parent; the pager attaches the returned view.
            ViewGroup sel  =  (ViewGroup) inflater.inflate(R.layout.fragment_onboard_registeration, null);
            signInButton = sel.findViewById(R.id.btn_sign_in);
            signUpButton = sel.findViewById(R.id.btn_sign_up);
            applyButtonColors();

            laterButton = sel.findViewById(R.id.txt_may_be_later_action);
            signInButton.setOnClickListener(this);
            signUpButton.setOnClickListener(this);
            laterButton.setOnClickListener(this);
            return sel;
        }
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_onboard_customize, null);
        continueButton = layout.findViewById(R.id.btn_continue_action);
        styleContinueButton();
        laterButton = (TextView) layout.findViewById(R.id.txt_may_be_later_action);

        continueButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Whenever a page becomes visible to the user, it marks itself as shown.
        if (isVisibleToUser && registration) {
            AppPreferences.getInstance(getActivity()).setOnBoardingRegistrationShown(true);
        } else if (isVisibleToUser) {
            AppPreferences.getInstance(getActivity()).setOnBoardingCustomiseShown(true);
            // Showing the customize page removes the inserted extra page and clears the static
            // flag, so showNextPage steps by one again.
            if ((OnBoardingActivity) getActivity() != null) {
                ((OnBoardingActivity) getActivity()).removeExtraPage();
                OnBoardingActivity activity = (OnBoardingActivity) getActivity();
                activity.extraPageAdded = false;
            }
        }
    }

    /**
     * Re-applies the current theme tint to the buttons.
     */
    @Override
    public void onFragmentLoaded() {
        if (registration) {
            applyButtonColors();
        } else {
            styleContinueButton();
        }
    }

    @Override
    public void onDestroy() {
        // The reference is cleared only when the activity is finishing, so a recreation without
        // finishing keeps it.
        if (getActivity() != null && getActivity().isFinishing()) {
            pager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
        // For request 1000: on the last page, onboarding ends; otherwise a signed-in user has the
        // current page removed and a signed-out user moves one page on.
        if (requestCode == 1000) {
            if (pager.getCurrentItem() + 1 == pager.getAdapter().getCount()) {
                ((OnBoardingActivity) getActivity()).goToMain();
                getActivity().finish();
            } else if (CricketApp.getAppStorage().isLoggedIn()) {
                ((OnBoardingActivity) getActivity()).removeCurrentPage();
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        }
    }
}
