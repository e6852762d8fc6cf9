/*
 * Opens a series detail screen. Three static starters pack competition data into the intent, and
 * onCreate passes those extras to a SeriesFragment2 unless a fragment is already shown, such as
 * after recreation. While alive, the activity is registered with CricketApp's tracker, and the
 * drawer callbacks either lock portrait or post a DrawerClosedEvent to it.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.fixture.FixtureDisplay;
import app.fixture.MatchCard;
import app.fragments.SeriesFragment2;
import app.fragments.StandingsFragment;
import app.match.CompetitionWrapper;
import app.match.CompetitionsLoader;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.AppUtils;

import base.FragmentHostActivity;

public class TourDetailActivity extends FragmentHostActivity {

    public static void startFromTour(Context context, String fixtureId, String competitionId, FixtureDisplay tour) {
        // Without a competition id nothing is started; the detail fields are added only when tour
        // is non-null.
        if (TextUtils.isEmpty(competitionId)) return;
        Intent i = new Intent(context, TourDetailActivity.class);
        i.putExtra("fixtureId", fixtureId);
        i.putExtra("competitionId", competitionId);
        // tourData is added only when the loader exists and finds the competition; otherwise the
        // screen gets the ids and tour fields alone.
        CompetitionsLoader competitionsLoader = CricketApp.getListener();
        if (competitionsLoader != null) {
            CompetitionWrapper competition = competitionsLoader.findCompetition(competitionId);
            if (competition != null) {
                i.putExtra("tourData", competition.toJson3());
            }
        }
        if (tour != null) {
            i.putExtra("matchType", tour.getGameType());
            i.putExtra("tourId", tour.getTourId());
            i.putExtra("tourName", tour.getCompetitionName());
            i.putExtra("tourLogo", tour.getCompetitionImageUrl());
            // Both dates become one range string with the pattern dd MMMM yyyy, and the raw start
            // and end are passed as well.
            String tourDate = AppUtils.formatDateRange(tour.getCompetitionStartDateTime(), tour.getCompetitionEndDateTime(), "dd MMMM yyyy");
            i.putExtra("tourDate", tourDate);
            i.putExtra("tourStartDate", tour.getCompetitionStartDateTime());
            i.putExtra("tourEndDate", tour.getCompetitionEndDateTime());
            i.putExtra("tourBanner",tour.getBannerUrl());
            // True when the competition start lies in the future at launch time.
            i.putExtra("competitionUpcoming", AppUtils.isDateInFuture(tour.getCompetitionStartDateTime()));

        }
        // CLEAR_TOP removes activities above an existing instance of this screen rather than
        // adding a second copy on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    public static void startFromTourData(Context context, String tourData) {
        // Carries only the serialized competition and, unlike the other starters, adds no
        // CLEAR_TOP flag.
        Intent i = new Intent(context, TourDetailActivity.class);
        i.putExtra("tourData", tourData);
        context.startActivity(i);
    }

    public static void startFromMatch(Context context, MatchCard match) {
        // Mirrors startFromTour, taking the fields from the match and using the match's own start
        // and end times for the dates.
        if (TextUtils.isEmpty(match.getCompetitionId())) return;
        Intent i = new Intent(context, TourDetailActivity.class);
        i.putExtra("fixtureId", match.getFixtureId());
        i.putExtra("competitionId", match.getCompetitionId());
        CompetitionsLoader competitionsLoader = CricketApp.getListener();
        if (competitionsLoader != null) {
            CompetitionWrapper competition = competitionsLoader.findCompetition(match.getCompetitionId());
            if (competition != null) {
                i.putExtra("tourData", competition.toJson3());
            }
        }
        i.putExtra("matchType", match.getGameType());
        i.putExtra("tourId", match.getTourId());
        i.putExtra("tourName", match.getCompetitionName());
        i.putExtra("tourLogo", match.getCompetitionImageUrl());
        String tourDate = AppUtils.formatDateRange(match.getStartDateTime(), match.getEndDateTime(), "dd MMMM yyyy");
        i.putExtra("tourDate", tourDate);
        i.putExtra("tourStartDate",match.getStartDateTime());
        i.putExtra("tourEndDate",match.getEndDateTime());
        i.putExtra("tourBanner",match.getBannerUrl());
        i.putExtra("competitionUpcoming", AppUtils.isDateInFuture(match.getStartDateTime()));
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CricketApp.getTracker().register(this);
        onOrientationChanged(false);

        // A recreated activity keeps its restored fragment; only a fresh start creates one from
        // the launch extras.
        if (getCurrentFragment() == null) {
            Fragment f = new SeriesFragment2();
            f.setArguments(getIntent().getExtras());
            showFragment(f);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void onDrawerClosed() {
        super.onDrawerClosed();
        // Rotation follows the system setting; otherwise stay in portrait
        if (AppUtils.isAutoRotateEnabled(this)) {
            // With auto-rotate on, orientation is not forced, and objects registered with the
            // tracker receive the close event instead.
            CricketApp.getTracker().post(new StandingsFragment.DrawerClosedEvent());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDrawerOpened() {
        super.onDrawerOpened();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the tracker stops delivering to this
        // destroyed activity.
        CricketApp.getTracker().unregister(this);
        super.onDestroy();
    }
}
