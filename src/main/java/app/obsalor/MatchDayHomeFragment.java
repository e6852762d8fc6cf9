/*
 * Builds the match-day home screen and keeps its title and status line current.
 * onCreateContentView sets up the view finder, reads the fixture passed as Gson JSON under
 * "match_model", and derives the venue name and coordinates from it. It then sets the toolbar
 * title, background image, anti-social report text and action rows. loadData creates a
 * MatchDayLoader for the fixture selected in MatchDayManager. Its RefreshCallback stores the
 * loaded details, updates the title and announcement, and posts refreshRunnable to call
 * loadSummary again after 30 or 120 seconds. The resumed flag, cleared in onPause, controls
 * whether the title is updated and whether that reload is scheduled. Clicks open schedule, maps,
 * venue-info or SMS screens and record analytics.
 */
package app.obsalor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.FixtureSummary;
import au.com.belnebex.api.model.azure.MatchDayLists;
import au.com.belnebex.api.model.azure.Venue;
import au.com.belnebex.components.matchday.ui.MatchDayActivity;
import au.com.belnebex.components.matchday.ui.MatchDayPromoActivity;
import au.com.belnebex.components.matchday.ui.MatchDayScheduleActivity;
import au.com.belnebex.components.matchday.ui.MatchDayVenueInfoActivity;
import au.com.belnebex.components.matchday.ui.SeatUpgradeActivity;
import au.com.belnebex.components.matchday.ui.view.MatchDayActionItem;
import au.com.belnebex.util.FadeInNetworkImageView;
import au.com.belnebex.util.AppUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import au.com.belnebex.ui.helper.ViewFinder;
import app.core.AnalyticsTracker2;
import app.fixture.FixtureDisplay;
import app.fragments.BaseListFragment;
import app.match.MatchDayLoader;
import app.matchday.MatchDayManager;
import app.matchday.MatchDayListActionItem;
import loader.ArticleListener;
import tracing.Analytics2;
import matchday.ui.MatchDayListsListener;
import app.log.Logger;

import java.util.List;
import java.util.Locale;

public class MatchDayHomeFragment extends BaseListFragment implements View.OnClickListener, MatchDayListsListener {

    private static final String TAG = MatchDayHomeFragment.class.getName();
    private ViewFinder viewFinder;
    /**
     * Filled by onSummaryLoaded; summaryScore becomes the toolbar title while the fragment is
     * resumed.
     */
    private String summaryName;
    private String summaryScore;
    /**
     * Created once, from the selected fixture's id, and reused by every later loadSummary call,
     * including the timed refreshes.
     */
    private MatchDayLoader summaryLoader;
    /**
     * Stays null when the venue has no coordinates or they fail to parse; the directions URL then
     * carries only the name.
     */
    private com.google.android.gms.maps.model.LatLng venueLocation;
    /**
     * Decoded from the fragment arguments. The summary and status code read MatchDayManager's
     * selected fixture instead.
     */
    private Fixture fixture;
    private String venueName;
    private Handler handler = new Handler();
    /**
     * Starts true, so a title update that arrives before the first onResume is still shown.
     */
    private boolean resumed = true;
    /**
     * Kept in one field so the removeCallbacks calls match the exact instance given to
     * postDelayed.
     */
    private Runnable refreshRunnable = this::refreshSummary;


    @Override
    public void loadData(Context context) {
        loadSummary();
    }

    /**
     * Needs viewFinder, so it runs only after onCreateContentView has built it. If the argument is
     * missing or empty, fixture keeps its previous value.
     */
    private void loadFixtureDetails() {
        // Check for a new match from the fragment arguments
        final Bundle bundle = getArguments();

        if (bundle != null) {
            final String args = bundle.getString("match_model");
            if (!TextUtils.isEmpty(args)) {
                fixture = new Gson().fromJson(args, Fixture.class);
            }
        }

        if (fixture != null) {
            if (fixture.venue != null) {
                if (!TextUtils.isEmpty(fixture.venue.name)) {
                    // Falls back to the city even when the city is empty as well. The result is
                    // used only for the directions URL.
                    venueName = fixture.venue.name;
                } else {
                    venueName = fixture.venue.city;
                }
                // Both strings must be present. A parse failure is logged and leaves venueLocation
                // unchanged rather than failing the screen.
                if (!TextUtils.isEmpty(fixture.venue.latitude) && !TextUtils.isEmpty(fixture.venue.longitude)) {
                    try {
                        venueLocation = new LatLng(Double.parseDouble(fixture.venue.latitude),
                                Double.parseDouble(fixture.venue.longitude));
                    } catch (NumberFormatException e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            }
            FixtureDisplay fixtureDisplay = new FixtureDisplay(fixture);
            if (resumed) {
                showAnnouncement(fixtureDisplay.getFixtureName());
            }

            FadeInNetworkImageView fadeInImgView = viewFinder.find(R.id.md_home_bg).as(FadeInNetworkImageView.class);
            fadeInImgView.setDefaultImageResId(R.drawable.md_placeholder);
            // Without a match-day image URL, only the placeholder drawable is shown.
            if (!TextUtils.isEmpty(MatchDayManager.getInstance().getMatchDayImageUrl())) {
                fadeInImgView.setImageUrl(MatchDayManager.getInstance().getMatchDayImageUrl(),
                        CricketApp.getImageLoader());
            }
        }

        // These two steps run even when no fixture was decoded, because they read the venue phone
        // and lists from MatchDayManager.
        setupAntiSocialReport();

        setupActionItems();
    }

    private void setupActionItems() {
        // Fixed component items.
        MatchDayActionItem optSchedule = viewFinder.find(R.id.opt_day_schedule).as(MatchDayActionItem.class);
        optSchedule.setupAction(R.drawable.ic_schedule_selector,
                getResources().getString(R.string.txt_match_day_schedule_button),
                this);

        MatchDayActionItem optVenueInfo = viewFinder.find(R.id.opt_venue_info).as(MatchDayActionItem.class);
        optVenueInfo.setupAction(R.drawable.ic_venue_info_selector,
                getResources().getString(R.string.txt_match_day_venueinfo_button),
                this);

        MatchDayActionItem optGettingHere = viewFinder.find(R.id.opt_getting_here).as(MatchDayActionItem.class);
        optGettingHere.setupAction(R.drawable.ic_getting_here_selector,
                getResources().getString(R.string.txt_match_day_gettinghere_button),
                this);

        // Dynamic Lists
        LinearLayout container = viewFinder.find(R.id.md_list_options_container).as(LinearLayout.class);
        // Clears the old rows so that a repeated call does not add the lists twice.
        container.removeAllViews();
        // The returned list must not be null, since size() is called on it directly.
        List<MatchDayLists> lists = MatchDayManager.getInstance().getMatchDayLists();
        if (lists.size() > 0) {
            for (MatchDayLists list : lists) {
                MatchDayListActionItem item = new MatchDayListActionItem(getContext());
                // Each row gets its MatchDayLists entry and this fragment. onMatchDayListsLoaded
                // below handles a chosen MatchDayLists value.
                item.setData(list, this);
                container.addView(item);
            }
        }
    }



    /**
     * Formats the report text with the venue phone. With no phone, the number is left out of the
     * format and no styling is applied.
     */
    private void setupAntiSocialReport() {
        String phone = getVenuePhone();
        boolean clickableNumber = true;
        if (TextUtils.isEmpty(phone)) {
            phone = "";
            clickableNumber = false;
        }

        String content = getString(R.string.txt_match_day_anti_social, phone);
        SpannableString content2 = new SpannableString(content);
        if (clickableNumber) {
            // The first match of the number starts the spans, which run to the end of the text.
            // For 40 characters with the number at 28, characters 28 to 40 are underlined and
            // bold.
            int start = content.indexOf(phone);
            if (start != -1) {
                content2.setSpan(new UnderlineSpan(), start, content.length(), 0);

                // Add some bold
                content2.setSpan(new StyleSpan(Typeface.BOLD), start, content.length(), 0);
            }
        }

        viewFinder.find(R.id.text_report_antisocial).as(TextView.class).setText(content2);

        // The whole text is clickable even with no number; onClick then skips the SMS but still
        // records analytics.
        viewFinder.find(R.id.text_report_antisocial).setClickListener(this);
    }

    /**
     * Does nothing when MatchDayManager has no selected fixture. The presenter is attached again
     * on every call, including each refresh.
     */
    private void loadSummary() {
        Fixture fixture = MatchDayManager.getInstance().getSelectedFixture();

        if (fixture != null) {
            if (summaryLoader == null) {
                // Appending "" turns the fixture id into the String the loader expects.
                summaryLoader = new MatchDayLoader(getContext(), new RefreshCallback(), this, fixture.id + "");
            }

            if (summaryLoader != null) {
                attachPresenter(summaryLoader);
            }
        }
    }

    /**
     * Chooses the status line in this order: the server's gamedayStatus, then a start-time message
     * for upcoming matches, then resultText, then tossResult. The selected fixture must be
     * non-null; it is called only after a successful load.
     */
    private String buildGamedayStatus() {
        String message = MatchDayManager.getInstance().getSelectedFixture().gamedayStatus;
        FixtureDisplay fixtureDisplay = new FixtureDisplay(MatchDayManager.getInstance().getSelectedFixture());

        if (TextUtils.isEmpty(message)) {
            boolean showVenueName = false;
            if (fixtureDisplay.isUpcoming()) {
                String strTime = formatStartTime(fixtureDisplay);
                if (MatchDayManager.getInstance().isNearVenue()) {
                    int[] time = AppUtils.getCountdownParts(fixtureDisplay.getStartDateTime());
                    // This is the same countdown test formatStartTime uses for its minutes form.
                    // When it holds near the venue, the "start due" text is chosen; otherwise the
                    // "started" text is used.
                    if (time[1] == 0 && time[2] > 0 && time[2] <= 30) {
                        message = getResources().getString(R.string.txt_match_start_due, strTime);
                    } else {
                        message = getResources().getString(R.string.txt_match_started, strTime);
                    }
                    // The venue is appended only in the near-venue case; the plain "play starts"
                    // message goes without it.
                    showVenueName = true;
                } else {
                    // "Match starts at xx:xx   (start time dynamic)"
                    message = getResources().getString(
                            R.string.txt_play_start,
                            strTime);
                }
                String venueName = null;
                Fixture selectedFixture = MatchDayManager.getInstance().getSelectedFixture();
                if (selectedFixture != null && selectedFixture.venue != null) {
                    if (!TextUtils.isEmpty(selectedFixture.venue.name)) {
                        venueName = selectedFixture.venue.name;
                    } else if (!TextUtils.isEmpty(selectedFixture.venue.city)) {
                        venueName = selectedFixture.venue.city;
                    }
                }
                // For example, a message "Match starts at 7:30 PM" with venue "Oval" becomes
                // "Match starts at 7:30 PM | Oval".
                if (!TextUtils.isEmpty(venueName) && showVenueName) {
                    message += " | " + venueName;
                }
            } else {
                // Use results or toss result
                message = MatchDayManager.getInstance().getSelectedFixture().resultText;

                // Both fields can be empty, in which case the status line is empty or null.
                if (TextUtils.isEmpty(message)) {
                    message = MatchDayManager.getInstance().getSelectedFixture().tossResult;
                }
            }
        }
        return message;
    }

    /**
     * Returns "" rather than null when there is no fixture, venue or number.
     */
    private String getVenuePhone() {
        String phone = "";
        Fixture fixture = MatchDayManager.getInstance().getSelectedFixture();
        if (fixture != null && fixture.venue != null) {
            if (!TextUtils.isEmpty(fixture.venue.phoneNumber)) {
                phone = fixture.venue.phoneNumber;
            }
        }
        return phone;
    }

    private String formatStartTime(FixtureDisplay fixtureDisplay) {
        StringBuilder strTime = new StringBuilder();
        String dateTime = fixtureDisplay.getStartDateTime();
        if (fixtureDisplay.getFixture() != null &&
                !TextUtils.isEmpty(fixtureDisplay.getStartDateTime())) {
            dateTime = fixtureDisplay.getStartDateTime();
        }
        int[] time = AppUtils.getCountdownParts(dateTime);
        // Either a minutes form, for example 25 gives "25mins " with a trailing space, or, once the
        // start has passed, a clock time in "h:mm a" form, such as "7:30 PM".
        if (time[1] == 0 && time[2] > 0 && time[2] <= 30) {
            // Pads to two digits, so 5 gives "05mins ".
            if (time[2] <= 9) {
                strTime.append("0");
            }
            strTime.append(time[2]).append("mins ");
        } else {
            String formattedTime = AppUtils.formatLocalDate(dateTime, "h:mm a");
            strTime.append(formattedTime);
        }
        return strTime.toString();
    }

    /**
     * Returns quietly if the fragment is detached or the activity is finishing. Only a
     * MatchDayActivity host gets its title changed.
     */
    public void showAnnouncement(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getActivity() instanceof MatchDayActivity) {
            ((MatchDayActivity) getActivity()).setToolbarTitle(message);
        }
    }

    /**
     * Prefers the loaded summary. Without one, the fixture name is used for both values, so the
     * title then shows the name. getFixtureInfo must be non-null here, which RefreshCallback
     * checks first.
     */
    public void onSummaryLoaded(MatchDayLoader loader) {
        FixtureSummary summary = loader.getFixtureSummary();
        if (summary != null) {
            summaryName = summary.name;
            summaryScore = summary.score;
        } else {
            summaryName = loader.getFixtureInfo().getFixtureName();
            summaryScore = summaryName;
        }

        if (resumed) {
            showAnnouncement(summaryScore);
        }
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_match_day_home, null);
        viewFinder = new ViewFinder(view);

        // The view finder must exist before this call, because loadFixtureDetails looks up views
        // through it.
        loadFixtureDetails();

        // The trace started here is stopped by RefreshCallback when the first load completes.
        Analytics2.INSTANCE.startTrace("match_day_load");

        return view;
    }

    /**
     * A title containing "partner promotion", in any case, opens the promo screen only if promo
     * cards exist. Other titles open SeatUpgradeActivity when a URL is present. Both paths are
     * tracked.
     */
    @Override
    public void onMatchDayListsLoaded(MatchDayLists lists) {
        if (lists != null && lists.title != null) {
            if (lists.title.toLowerCase(Locale.US).trim().contains("partner promotion")) {
                if (MatchDayManager.getInstance().getPromoCards().size() > 0) {
                    Logger.info(TAG, "Partner Promotions");
                    Intent intent = new Intent(getActivity(), MatchDayPromoActivity.class);
                    startActivity(intent);
                }
            } else {
                if (lists.url != null) {
                    SeatUpgradeActivity.start(getContext(), lists.title, lists.url);
                }
            }
            // The page path uses the raw title, while the screen name below is lowercased with
            // spaces turned into hyphens.
            String pathGettingHere = String.format("/matchday/%s", lists.title);
            getNavigator().trackPage(getActivity(), pathGettingHere, pathGettingHere);

            if (!TextUtils.isEmpty(lists.title)) {
                // The replace runs before trim, so edge spaces become hyphens: " Seat Upgrades"
                // gives "-seat-upgrades".
                String screenName = lists.title.toLowerCase(Locale.US).replace(' ', '-').trim();
                AnalyticsTracker2.getInstance().trackScreen("app/atmatch/home/" + screenName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.opt_day_schedule:
                Intent sched = new Intent(getActivity(), MatchDayScheduleActivity.class);
                startActivity(sched);
                AnalyticsTracker2.getInstance().trackScreen("app/atmatch/dayschedule");
                getNavigator().trackPage(getActivity(), "/matchday/dayschedule", "/matchday/dayschedule");
                break;
            case R.id.opt_getting_here: {
                // Builds a directions URL. For coordinates 1.5 and 2.5 with venue "X Y", daddr
                // becomes "1.5,2.5(X%20Y)"; with neither value present, daddr is empty.
                StringBuilder strURI = new StringBuilder();
                strURI.append("http://maps.google.com/maps?daddr=");
                if (venueLocation != null) {
                    strURI.append(venueLocation.latitude).append(",").append(venueLocation.longitude);
                }
                if (!TextUtils.isEmpty(venueName)) {
                    strURI.append("(").append(Uri.encode(venueName)).append(")");
                }
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse(strURI.toString()));
                startActivity(intent);
                AnalyticsTracker2.getInstance().trackScreen("app/atmatch/gettinghere");
                getNavigator().trackPage(getActivity(), "/matchday/gettinghere", "/matchday/gettinghere");
            }
            break;
            case R.id.opt_venue_info: {
                Intent intent = new Intent(getActivity(),
                        MatchDayVenueInfoActivity.class);

                startActivity(intent);
                AnalyticsTracker2.getInstance().trackScreen("app/atmatch/venueinfo");
                getNavigator().trackPage(getActivity(), "/matchday/venueinfo", "/matchday/venueinfo");
            }
            break;
            case R.id.text_report_antisocial: {
                // Open an SMS to the venue number.
                String phone = getVenuePhone();
                if (!TextUtils.isEmpty(phone)) {
                    Intent sms = new Intent(android.content.Intent.ACTION_VIEW);
                    sms.setData(Uri.parse("sms:" + phone));
                    startActivity(sms);
                }
                AnalyticsTracker2.getInstance().trackScreen("app/atmatch/feedback");
                getNavigator().trackPage(getActivity(), "/matchday/report-anti-social", "/matchday/report-anti-social");
            }
            break;
            default:
                break;

        }
    }

    @Override
    public void onPause() {
        // Cleared before anything else, so a load finishing now neither retitles the screen nor
        // schedules another refresh.
        resumed = false;
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Drops any pending refresh but posts no new one. The next reload comes from a later load
        // callback.
        handler.removeCallbacks(refreshRunnable);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen records another home view.
        AnalyticsTracker2.getInstance().trackScreen("app/atmatch/home");
        getNavigator().trackPage(getActivity(), "/matchday/home", "/matchday/home");
    }

    private void updateAnnouncement() {
        viewFinder.find(R.id.text_announcement).setText(buildGamedayStatus());
    }


    /**
     * Each load runs the following steps only when fixture info exists and the fragment is
     * resumed. It pushes the fixture into MatchDayManager, updates the title, replaces any pending
     * refresh with one timed by live state, and rebuilds the status line.
     */
    private class RefreshCallback implements ArticleListener {
        @Override
        public void onDataLoaded() {
            FixtureDisplay fixtureToDisplay = summaryLoader.getFixtureInfo();
            if (fixtureToDisplay != null && resumed) {
                MatchDayManager.getInstance().applyFixtureDetails(fixtureToDisplay.getFixture());
                boolean isActive = fixtureToDisplay.isLive();
                onSummaryLoaded(summaryLoader);
                if (isActive) {
                    // Refresh more often if it's live.
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 30 * 1000);
                } else {
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 120 * 1000);
                }
                updateAnnouncement();
            }
            // Stopped on every callback, including ones skipped because the fragment is paused.
            Analytics2.INSTANCE.stopTrace();
        }
    }

    /**
     * The target of refreshRunnable; each timed refresh repeats loadSummary with the existing
     * loader.
     */
    private void refreshSummary() {
        loadSummary();
    }
}
