package app.fragments;

import android.content.Context;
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
import au.com.belnebex.util.UiUtils;
import listeners.FragmentLoadListener;

/**
 * Customize-prompt page of onboarding. Continue asks the activity to insert an extra page; "maybe
 * later" moves the pager on.
 */
public class OnboardingFragment extends Fragment implements View.OnClickListener, FragmentLoadListener {
    private static final String TAG = PrefsFragment.class.getSimpleName();
    /**
     * Static, so the pager passed to the latest create call is shared by every instance.
     */
    private static ViewPager pager;
    private TextView laterButton;
    private View continueButton;

    /**
     * The context is unused; only the pager is kept, in the static field.
     */
    public static FragmentLoadListener create(Context context, ViewPager viewPager) {
        OnboardingFragment onbFragment = new OnboardingFragment();
        pager = viewPager;
        return onbFragment;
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
        // A next index equal to the page count is past the last page. Example: 4 pages, current 2,
        // extra added gives 4, so onboarding ends.
        if (nextPage == pager.getAdapter().getCount()) {
            ((OnBoardingActivity) getActivity()).goToMain();
            getActivity().finish();
        } else {
            pager.setCurrentItem(nextPage, true);
        }
    }

    private void styleContinueButton() {
        UiUtils.setBackgroundTint(continueButton, R.drawable.bg_btn_white,
                CricketApp.getSdkHelper().getThemeColor());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Continue does not move the pager; the activity adds the page.
        if (id == R.id.btn_continue_action) {
            OnBoardingActivity activity = (OnBoardingActivity) getActivity();
            activity.addExtraPage();
        } else if (id == R.id.txt_may_be_later_action) {
            showNextPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        if (isVisibleToUser) {
            // Marked seen each time the page becomes visible, before the activity check.
            AppPreferences.getInstance(getActivity()).setCustomizePromptSeen(true);
            // The hint can arrive while the fragment is detached, when getActivity is null.
            if ((OnBoardingActivity) getActivity() != null) {
                ((OnBoardingActivity) getActivity()).removeExtraPage();
                OnBoardingActivity activity = (OnBoardingActivity) getActivity();
                // Clearing the flag makes showNextPage step by one again.
                activity.extraPageAdded = false;
            }
        }
    }

    /**
     * Re-applies the current theme tint to the continue button.
     */
    @Override
    public void refreshButtons() {
        styleContinueButton();
    }
}
