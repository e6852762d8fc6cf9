/*
 * Runs onboarding. onCreate calls decideStartScreen, which shows a favourite-team fragment, a
 * notification intro fragment, or a ViewPager of pages. The pager pages come from the app's
 * enabled onboarding items sorted by order, skipping screens already marked shown in preferences
 * and permissions already in place; if none remain it goes to MainActivity. Public methods reshape
 * the pager at run time. Each edit changes the shared pages list, notifies the adapter and sets it
 * on the pager again. The page-change listener calls onFragmentLoaded on each selected page and
 * opens MainActivity when the user drags forward past the last page.
 */
package au.com.belnebex.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.OnBoardingItems;
import au.com.belnebex.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.PageChangeBinder;

import app.prefs.AppPreferences;

import app.log.Logger;

import app.ui.adapters.FragmentListPagerAdapter;

import app.fragments.AgeConfirmFragment;
import app.fragments.TeamSelectFragment;
import app.fragments.LocationPermissionFragment;
import app.fragments.OnboardingNotificationFragment;
import app.fragments.OnboardingFragment;

import app.onboarding.BblFavouriteFragment;
import app.onboarding.NotificationIntroFragment;
import app.onboarding.NotificationSelectFragment;
import app.onboarding.TeamSelectionFragment;

import listeners.FragmentLoadListener;

public class OnBoardingActivity extends BaseActivity {

    private static final String logTag = OnBoardingActivity.class.getSimpleName();

    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private PageChangeBinder pageIndicator;
    /**
     * The list given to the adapter in showPager; its indices are pager positions, so each insert
     * or removal must be followed by notifyDataSetChanged.
     */
    private ArrayList<FragmentLoadListener> pages;
    private View fragmentContainer;
    private boolean welcomeShown;
    /**
     * Set from isOnBoardingFavShown; while false with trivia enabled, the favourite fragment is
     * shown first.
     */
    private boolean loggedIn;
    private boolean customiseEnabled;

    /**
     * These flags are loaded from preferences in showPager; a true flag keeps that screen's page
     * out of buildPages.
     */
    private boolean signinDone;
    private boolean customiseDone;
    private boolean notificationDone;
    private boolean locationDone;
    private boolean ageDone;
    /**
     * True when preferences hold at least one onboarding screen; when false, showPager goes
     * straight to MainActivity.
     */
    public boolean hasItems;
    /**
     * Static, so it is shared across instances of this activity, and cleared whenever the page list
     * is rebuilt. Once set, addExtraPage only moves forward.
     */
    public static boolean extraPageAdded = false;

    /**
     * Guarded by the null check, so a second call does nothing; clears the list, drops the adapter
     * and requests a garbage collection.
     */
    private void releasePages()
    {
        if (pages != null) {
            pages.clear();
            pages = null;

            pagerAdapter = null;

            System.gc();
        }
    }

    /**
     * Ascending by order, for example 2 against 5 gives -1; equal orders give 0, so
     * Collections.sort, being stable, keeps their list order.
     */
    private static int compareByOrder(OnBoardingItems s1, OnBoardingItems s2) {
        return (s1.order > s2.order) ? 1 : (s1.order < s2.order) ? -1 : 0;
    }

    /**
     * If neither fine nor coarse location is granted, the page is needed; with either granted, it
     * is needed only while location services are off.
     */
    private boolean needsLocationPermission(){
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ||ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return ! AppUtils.isLocationEnabled(this);
        } else {
            return true;
        }
    }

    /**
     * Needed on first launch, not needed once all notifications are on, and needed in every other
     * case.
     */
    private boolean needsNotificationPermission(){
        if(AppPreferences.getInstance(this).isFirstLaunch()){
            return true;
        }
        if(AppPreferences.getInstance(this).isNotificationAll()){
            return false;
        }
        return true;
    }


    /**
     * "Normal_Flow" records the button that led here: true for txt_lets, false for action_next.
     */
    private void showFlowFragment(boolean buttonClickState) {
        Fragment fragment = new NotificationSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Normal_Flow", buttonClickState);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Swaps the pager out for the single-fragment container before replacing its content.
     */
    private void showWelcomeFragment() {
        viewPager.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        Fragment onBoardCricketSpinnerFragment = new NotificationIntroFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, onBoardCricketSpinnerFragment).commit();
    }

    private void showAccountFragment() {
        viewPager.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        Fragment onBoardStartFragment = new BblFavouriteFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, onBoardStartFragment).commit();
    }

    /**
     * Unlike the other show methods, leaves view visibility as it is, so the container must
     * already be showing.
     */
    private void showInfoFragment() {
        TeamSelectionFragment teamSelectionFragment = new TeamSelectionFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, teamSelectionFragment).commit();
    }


    /**
     * Start-screen order: trivia enabled and favourite not shown gives the account fragment;
     * trivia enabled, a non-zero favourite club and intro not shown gives the welcome fragment;
     * otherwise the pager. A null app config always leads to the pager.
     */
    private void decideStartScreen() {
        hasItems = AppPreferences.getInstance(this).getOnBoardingScreens().size() > 0;
        loggedIn = AppPreferences.getInstance(this).isOnBoardingFavShown();
        welcomeShown = AppPreferences.getInstance(this).isBblNfShown();
        if (CricketApp.getAppConfig() != null && CricketApp.getAppConfig().isTriviaEnabled() && !loggedIn){
                showAccountFragment();
        }
        else if (CricketApp.getAppConfig() != null && CricketApp.getAppConfig().isTriviaEnabled() && AppPreferences.getInstance(this).getFavouriteClubTeam() != 0 && !welcomeShown) {
            showWelcomeFragment();
        }
        else {
            showPager();
        }
    }

    /**
     * Each enabled item yields at most one page, decided by the first branch whose substring its
     * screenName contains, so a name containing both "age" and "notification" gives the age page
     * while age is not done. Repeated items give repeated pages.
     */
    private ArrayList<FragmentLoadListener> buildPages()
    {
        List<OnBoardingItems> onBoardingItems = CricketApp.getInstance().getOnBoardingItems();
        int onBoardingItemsSize = onBoardingItems != null ? onBoardingItems.size() : 0;
        List<OnBoardingItems> statusEnabled = new ArrayList<>();
        for (int i = 0; i < onBoardingItemsSize; i++) {
            if(onBoardingItems.get(i).status) statusEnabled.add(onBoardingItems.get(i));
        }
        Collections.sort(statusEnabled, (s1, s2) -> compareByOrder(s1, s2));
        pages = new ArrayList<>();
        for (OnBoardingItems onBoardingItem : statusEnabled) {
            if(!ageDone && onBoardingItem.screenName.contains("age")) {
                pages.add(AgeConfirmFragment.newInstance(this, viewPager));
            }
            else if(!notificationDone && onBoardingItem.screenName.contains("notification") && needsNotificationPermission()) {
                pages.add(OnboardingNotificationFragment.newInstance(this, viewPager));
            }
            else if(!locationDone && onBoardingItem.screenName.contains("location") && needsLocationPermission()) {
                pages.add(LocationPermissionFragment.newInstance(this, viewPager));
            }
            else if(customiseEnabled && !customiseDone && onBoardingItem.screenName.contains("customise")) {
                pages.add(OnboardingFragment.create(this, viewPager));
            }
            else if(!signinDone && onBoardingItem.screenName.contains("signin")) {
                pages.add(OnboardingFragment.newInstance(this, viewPager));
            }
        }
        // With no pages the activity leaves for MainActivity; the page indicator is shown only
        // when there are two or more pages.
        if(pages.size() == 0){
            goToMain();
            finish();
        } else if (pages.size() > 1) {
            findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        }
        return pages;
    }

    /**
     * Reloads every done flag on each call and clears extraPageAdded, so returning here from
     * onActionSelected rebuilds the page list from scratch.
     */
    private void showPager() {
        if (hasItems) {
            customiseEnabled = CricketApp.getInstance().isPremium();
            ageDone = AppPreferences.getInstance(this).isOnBoardingAgeShown();
            notificationDone = AppPreferences.getInstance(this).isOnBoardingNotificationShown();
            locationDone = AppPreferences.getInstance(this).isOnBoardingLocationShown();
            customiseDone = AppPreferences.getInstance(this).isOnBoardingCustomiseShown();
            signinDone = AppPreferences.getInstance(this).isOnBoardingRegistrationShown();
            viewPager.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            extraPageAdded = false;
            pagerAdapter = new FragmentListPagerAdapter(this.getApplicationContext(), getSupportFragmentManager(), buildPages());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            pageIndicator.setViewPager(viewPager);
        } else {
            goToMain();
        }
    }

    /**
     * The first call inserts a team-select page right after the current one, for example at index
     * 2 from page 1, and moves there; later calls only advance one page.
     */
    public void addExtraPage() {
        if(!extraPageAdded) {
            int position = viewPager.getCurrentItem() + 1;
            pages.add(position, TeamSelectFragment.newInstance(getApplicationContext(), viewPager));
            pagerAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            extraPageAdded = true;
        }
        else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Maps the tapped view id to the next step; any other id returns to the pager.
     */
    public void onActionSelected(int id) {
        switch (id){

            case R.id.action_next:
                showFlowFragment(false);
                break;
            case R.id.txt_in:
                showInfoFragment();
                break;
            case R.id.txt_lets:
                showFlowFragment(true);
                break;
            default:
                showPager();
                break;
        }
    }

    /**
     * Removes the page just after the current one, assuming that is where addExtraPage put it, and
     * stays on the current page. extraPageAdded stays true, so a later addExtraPage only advances.
     */
    public void removeExtraPage() {
        if(extraPageAdded) {
            int position = viewPager.getCurrentItem() + 1;
            int curPos = viewPager.getCurrentItem();
            pages.remove(position);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(curPos);
        }
    }

    /**
     * Removing the current index lets the following page take that position, and the pager stays
     * at the same index.
     */
    public void removeCurrentPage() {
        int position = viewPager.getCurrentItem();
        pages.remove(position);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        int currentPosition = 0;
        boolean lastPageDragged = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // count is the last valid index, not the number of pages.
            int count = pagerAdapter.getCount() - 1;
            int current = viewPager.getCurrentItem();

            // current is decremented here, so position must equal the last index. Dragging forward from
            // the last page opens the main screen, while dragging back does not.
            if (lastPageDragged && current == count && position > --current) {
                lastPageDragged = false;
                goToMain(); // don't page past end
            } else {
                lastPageDragged = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored for onPageScrollStateChanged, which compares it with the last index.
            currentPosition = position;
            // Bounds-checked because pages may be null after releasePages or shorter than the
            // adapter.
            if (pages != null && position < pages.size()) {
                pages.get(position).onFragmentLoaded();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any scroll-state change while on the last page arms the flag; the next
            // onPageScrolled clears it, whether or not MainActivity opens.
            if (currentPosition == pagerAdapter.getCount() - 1) {
                lastPageDragged = true;
            }
        }
    };

    public void goToMain()
    {
        // Copies this activity's intent extras onto the MainActivity intent, so whatever extras
        // started onboarding reach it.
        startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This window flag is required for setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(CricketApp.getSdkHelper().getToolbarColor());
        setContentView(R.layout.activity_onboard_view);

        fragmentContainer = findViewById(R.id.fragment_container);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (PageChangeBinder) findViewById(R.id.indicator);

        // Must come after the view lookups above, because every start screen touches viewPager or
        // fragmentContainer.
        decideStartScreen();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        releasePages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
        // Results for 101 are only logged, pairing each grant result with its permission name.
        if (requestCode == 101) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                int i = 0;
                for(int permission : grantResults){
                    Logger.debug(logTag, "PERMISSION : " + permissions[i] + "     :" + permission);
                    i++;
                }
            }
        } else if (requestCode == 102) {
           // Results for 102 are forwarded once, and then the reference is cleared so later
           // results are ignored.
           if (viewModel != null){
               viewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
               viewModel = null;
           }
        }
    }

}
