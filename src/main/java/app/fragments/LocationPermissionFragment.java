/*
 * Drives one onboarding page that asks for location access and then moves the onboarding pager
 * forward. Both buttons mark the page as shown. The continue path checks fine and coarse
 * permissions and requests them when they are missing. If they are held but device location is
 * off, it shows a dialog that either opens the system location settings or skips ahead. Every
 * branch ends in advanceOnboarding, which reads the static pager stored by newInstance, so
 * newInstance must run before any button is pressed.
 */
package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.OnBoardingActivity;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.BitmapUtils;

import app.core.AnalyticsTracker;

import java.lang.ref.WeakReference;

import app.prefs.AppPreferences;

import app.log.Logger;

import listeners.FragmentLoadListener;

import com.squareup.otto.Bus;

public class LocationPermissionFragment extends BaseFragment implements View.OnClickListener, FragmentLoadListener {
    private final static String TAG = LocationPermissionFragment.class.getSimpleName();
    private static WeakReference<Activity> activityRef = null;
    /**
     * Static, so every instance of this fragment shares the pager from the latest newInstance
     * call; onDestroy clears it only when the activity is finishing.
     */
    private static ViewPager pager;
    private Bus tracker;
    private View continueButton;
    private TextView laterButton;

    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
        builder.setMessage(getActivity().getResources().getString(R.string.on_boarding_location_dialog_message));
        builder.setTitle(getActivity().getResources().getString(R.string.on_boarding_location_dialog_title));
        // The alert preference is recorded as soon as the dialog is built, before the user picks
        // either button.
        AppPreferences.getInstance(CricketApp.getInstance()).setHomeLocationAlert(true);
        builder.setPositiveButton(getActivity().getResources().getString(R.string.on_boarding_dialog_positive),
                this::onLocationDialogPositive);
        builder.setNegativeButton(getActivity().getResources().getString(R.string.on_boarding_dialog_negative),
                this::onLocationDialogNegative);
        // Not cancelable, so the dialog closes only through its two buttons, and both of them lead
        // to advanceOnboarding.
        builder.setCancelable(false);
        builder.show();
    }

    private void onLocationDialogPositive(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Request code 1 is what onActivityResult matches on, so the page advances when the user
        // returns from settings, whatever they changed there.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
    }

    private void onLocationDialogNegative(DialogInterface dialog, int which) {
        // Declining still moves to the next page, or ends onboarding if this is the last page.
        advanceOnboarding();
        dialog.dismiss();
    }

    private void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty results go straight to the next page. Example: [GRANTED, DENIED] leaves
        // gotPermission true and may show the settings dialog, while [DENIED, GRANTED] leaves it
        // false and advances at once.
        if (grantResults.length > 0) {
            boolean gotPermission = false;
            int i = 0;

            // stops at the first denied permission; stays true if any earlier one was granted
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    gotPermission = true;
                    Logger.debug(TAG, "PERMISSION : " + permissions[i] + "     :" + grantResult);
                    // i only advances on granted entries, which keeps it in step with permissions
                    // for the debug log.
                    i++;
                } else {
                    break;
                }

            }

            // With permission held but location services off, the dialog takes over and advances
            // later, so the return skips the advance below.
            if (gotPermission) {
                if (!AppUtils.isLocationEnabled(getActivity())) {
                    showLocationDialog();
                    return;
                }
            }
            advanceOnboarding();

        } else {
            advanceOnboarding();
        }
    }

    public static FragmentLoadListener newInstance(Context context, ViewPager pager) {
        LocationPermissionFragment f = new LocationPermissionFragment();
        LocationPermissionFragment.pager = pager;
        return f;
    }

    /**
     * Example: with 3 pages and current item 2, 2 + 1 equals the count, so the host is cast to
     * OnBoardingActivity, sent to main and finished. At item 1 it scrolls smoothly to item 2
     * instead.
     */
    private void advanceOnboarding() {
        int currentPage = LocationPermissionFragment.pager.getCurrentItem();
        if ((currentPage + 1) == LocationPermissionFragment.pager.getAdapter().getCount()) {
            ((OnBoardingActivity)getActivity()).goToMain();

            getActivity().finish();
        } else {
            LocationPermissionFragment.pager.setCurrentItem(currentPage + 1, true /* smoothScroll */);
        }
    }

    /**
     * Runs when the view is built and again from onFragmentLoaded, each time tinting the continue
     * button with the current theme colour.
     */
    private void refreshButtonStyle() {
        BitmapUtils.setBackgroundTint(continueButton, R.drawable.bg_btn_white, CricketApp.getSdkHelper().getThemeColor());
    }

    private void requestLocationPermission() {

        // The system prompt is skipped only when both fine and coarse are already granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (!AppUtils.isLocationEnabled(getActivity())) {
                showLocationDialog();
            } else {
                advanceOnboarding();
            }
        } else {
            ((BaseActivity)getActivity()).setViewModel(this::onPermissionResult);
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    102);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue_action:
                // Both buttons set the shown flag first, whether or not permission is later
                // granted.
                AppPreferences.getInstance(getActivity()).setOnBoardingLocationShown(true);
                requestLocationPermission();
                break;
            case R.id.txt_may_be_later_action:
                AppPreferences.getInstance(getActivity()).setOnBoardingLocationShown(true);
                advanceOnboarding();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard_location, null);
        this.tracker = CricketApp.getTracker();
        LocationPermissionFragment.activityRef = new WeakReference<>(getActivity());
        continueButton = view.findViewById(R.id.btn_continue_action);
        refreshButtonStyle();
        laterButton = view.findViewById(R.id.txt_may_be_later_action);
        continueButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        getNavigator().trackPage(getActivity(), "/location-service",
                "/location-service");

        AnalyticsTracker.logScreenView(getContext(), "location-service", "app/location-service");
        return view;
    }

    @Override
    public void onFragmentLoaded() {
        refreshButtonStyle();
    }

    @Override
    public void onDestroy() {
        // The static pager is dropped only when the whole activity is finishing, so a fragment
        // destroyed while its activity lives keeps the shared reference.
        if (getActivity() != null && getActivity().isFinishing()) {
            LocationPermissionFragment.pager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings screen launched with code 1 advances the page; the result code is
        // ignored.
        if (requestCode == 1) {
            advanceOnboarding();
        }
    }

}
