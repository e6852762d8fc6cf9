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

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.OnBoardingActivity;
import au.com.belnebex.util.BitmapUtils;

import app.core.AnalyticsTracker2;
import app.prefs.AppPreferences;

import app.listeners.FragmentLoadListener;

/**
 * Onboarding registration page. Sign-in and sign-up only log a screen view; "maybe later" moves to
 * the next page.
 */
public class OnBoardingFragment extends Fragment implements View.OnClickListener,FragmentLoadListener {

    private static  final String LOG_TAG = LocationPermissionFragment.class.getSimpleName();
    /**
     * Static, so every instance shares the pager last passed to newInstance.
     */
    private static ViewPager viewPager;
    private View signInButton;
    private View signUpButton;
    private TextView laterButton;

    public static FragmentLoadListener newInstance(Context context, ViewPager mViewPager) {
        OnBoardingFragment result = new OnBoardingFragment();
        result.viewPager = mViewPager;
        return (result);
    }

    private void advancePage() {
        // On the last page this goes to the main screen and finishes onboarding. For example, with
        // 3 pages and current index 2, 2 + 1 == 3.
        if (viewPager.getCurrentItem() + 1 == viewPager.getAdapter().getCount()) {
            ((OnBoardingActivity) getActivity()).goToMain();
            getActivity().finish();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    private void applyButtonColors() {
        BitmapUtils.setBackgroundTint(signInButton, R.drawable.bg_btn_white, CricketApp.getSdkHelper().getThemeColor());
        BitmapUtils.setBackgroundTint(signUpButton, R.drawable.bg_btn_white, CricketApp.getSdkHelper().getThemeColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        if (isFragmentVisible_) {
            // Recorded once the page becomes visible to the user, not when it is created.
            AppPreferences.getInstance(getActivity()).setOnBoardingRegistrationShown(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_may_be_later_action:
                advancePage();
                break;
            case R.id.btn_sign_in:
                AnalyticsTracker2.getInstance().trackScreen("app/settings/my-account");
                break;
            case R.id.btn_sign_up:
                AnalyticsTracker2.getInstance().trackScreen("app/settings/my-account");
                break;
        }
    }

    @Override
    public void refreshTheme() {
        applyButtonColors();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
        // On the last page this goes to main. A logged-in user has this page removed instead of
        // moving past it; otherwise the pager advances one page.
        if (requestCode == 1000) {
            if (viewPager.getCurrentItem() + 1 == viewPager.getAdapter().getCount()) {
                ((OnBoardingActivity) getActivity()).goToMain();
                getActivity().finish();
            } else if (CricketApp.getAppStorage().isLoggedIn()) {
                ((OnBoardingActivity) getActivity()).removeCurrentPage();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }
    }
}
