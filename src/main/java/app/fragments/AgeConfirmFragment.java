/*
 * Shows the onboarding age question as two buttons that set the "age_options" analytics user
 * property and then move a shared ViewPager on. newInstance stores the pager in a static field, so
 * it must run before any button press. goToNextPage reads that field to step one page forward, or
 * on the last page to call OnBoardingActivity.goToMain and finish. Becoming visible marks the age
 * step as shown and presets the property to Under18, which a button press then overwrites.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.OnBoardingActivity;
import au.com.belnebex.util.BitmapUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import listeners.FragmentLoadListener;
import app.prefs.AppPreferences;

public class AgeConfirmFragment extends Fragment implements View.OnClickListener, FragmentLoadListener {

    private View confirmButton;
    private View cancelButton;
    /**
     * Static, so every instance shares it and it outlives the fragment. onDestroy clears it only
     * when the host activity is finishing.
     */
    private static ViewPager pager;
    public static FragmentLoadListener newInstance(Context ctx, ViewPager viewPager){
        AgeConfirmFragment fragment = new AgeConfirmFragment();
        AgeConfirmFragment.pager = viewPager;
        return fragment;
    }

    /**
     * On the last page it leaves onboarding: with current item 2 of a 3-page adapter, 2 + 1 == 3.
     * Otherwise it animates to the next page. This needs the pager and its adapter to be set and
     * the host to be an OnBoardingActivity.
     */
    private void goToNextPage(){
        if(AgeConfirmFragment.pager.getCurrentItem() + 1 == AgeConfirmFragment.pager.getAdapter().getCount()){
            ((OnBoardingActivity)getActivity()).goToMain();
            getActivity().finish();
        } else {
            AgeConfirmFragment.pager.setCurrentItem(AgeConfirmFragment.pager.getCurrentItem() + 1, true);
        }
    }

    private void applyButtonBackgrounds(){
        // Both buttons use the same white drawable, tinted with the theme color. onFragmentLoaded
        // applies the tint again.
        BitmapUtils.setBackgroundTint(confirmButton, R.drawable.bg_btn_white, CricketApp.getSdkHelper().getThemeColor());
        BitmapUtils.setBackgroundTint(cancelButton, R.drawable.bg_btn_white, CricketApp.getSdkHelper().getThemeColor());
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_cancel_age:
                FirebaseAnalytics.getInstance(getContext()).setUserProperty("age_options", "Under18");
                goToNextPage();
                break;
            case R.id.btn_confirm_age:
                FirebaseAnalytics.getInstance(getContext()).setUserProperty("age_options", "Over18");
                goToNextPage();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_onboard_age_confirm, null);
        confirmButton = viewGroup.findViewById(R.id.btn_confirm_age);
        cancelButton = viewGroup.findViewById(R.id.btn_cancel_age);
        applyButtonBackgrounds();
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return viewGroup;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The step is recorded and the default value set only when the page becomes visible, not
        // when it is hidden.
        if (isVisibleToUser) {
            AppPreferences.getInstance(getActivity()).setOnBoardingAgeShown(true);
            if (getContext() != null && FirebaseAnalytics.getInstance(getContext()) != null) {
                FirebaseAnalytics.getInstance(getContext()).setUserProperty("age_options", "Under18");
            }
        }
    }

    @Override
    public void onDestroy() {
        // A destroy caused by recreation keeps the pager reference.
        if (getActivity() != null && getActivity().isFinishing()) {
            AgeConfirmFragment.pager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentLoaded() {
        applyButtonBackgrounds();
    }
}
