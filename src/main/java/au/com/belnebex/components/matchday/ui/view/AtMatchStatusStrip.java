/*
 * Shows a match-day status strip for the fixture selected in MatchDayManager, switching between a
 * venue label, a time label and a status label. refresh builds a FixtureDisplay from the selected
 * fixture, then runs updateTimeInfo, updatePlaceInfo and updateStatus in that order.
 * updateTimeInfo writes the shared statusText field, and updateStatus later reads it for the
 * near-venue and empty-status cases. A Handler re-runs refresh about once a minute through
 * refreshTask: startRefresh begins the cycle and stopRefresh removes pending posts.
 */
package au.com.belnebex.components.matchday.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.Venue;
import au.com.belnebex.util.AppUtils;

import java.util.concurrent.TimeUnit;

import app.fixture.FixtureDisplay;

import app.matchday.MatchDayManager;

public class AtMatchStatusStrip extends FrameLayout {

    private final static String TAG = AtMatchStatusStrip.class.getSimpleName();

    private ViewFinder views;

    /**
     * Holds the last time text built by updateTimeInfo, and updateStatus reuses it. It stays empty
     * until the first refresh that reaches updateTimeInfo.
     */
    private String statusText = "";

    /**
     * A Handler made with the no-argument constructor is bound to the looper of the thread that
     * builds the view, so refreshTask runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Built by refresh and null until a fixture has been selected. The update methods read it
     * without a null check, so they rely on refresh having returned early when it is null.
     */
    private FixtureDisplay matchInfo;

    public AtMatchStatusStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_at_match_status_strip, this);

        views = new ViewFinder(this);
    }

    /**
     * A non-empty fixture.gamedayStatus wins outright and hides the time and place labels.
     * Otherwise the text is the result text, falling back to the toss result. A live match shows
     * that text; a user near the venue sees statusText instead; anyone else sees place and time
     * with the status label hidden.
     */
    private void updateStatus() {
        Fixture fixture = matchInfo.getFixture();
        String statusOverride = fixture.gamedayStatus;

        if (TextUtils.isEmpty(statusOverride)) {
            String status = matchInfo.getResultText();

            if (TextUtils.isEmpty(status)) {
                status = matchInfo.getFixture().tossResult;
            }

            if (matchInfo.isLive()) {
                views.find(R.id.text_place_info).gone(true);
                views.find(R.id.text_time_info).gone(true);
                views.find(R.id.text_status).gone(false);
            } else if (MatchDayManager.getInstance().isNearVenue()) {
                // Near the venue and not live, any result or toss text is dropped in favour of the
                // time text that updateTimeInfo just built.
                status = statusText;
                views.find(R.id.text_place_info).gone(true);
                views.find(R.id.text_time_info).gone(true);
                views.find(R.id.text_status).gone(false);
            } else {
                views.find(R.id.text_place_info).gone(false);
                views.find(R.id.text_time_info).gone(false);
                views.find(R.id.text_status).gone(true);
            }

            // If status came out empty, for example a live match with no result and no toss text,
            // the label falls back to statusText rather than showing a blank.
            if (!TextUtils.isEmpty(status)) {
                views.find(R.id.text_status).text(status);
            } else {
                views.find(R.id.text_status).text(statusText);
            }
        } else {
            views.find(R.id.text_place_info).gone(true);
            views.find(R.id.text_time_info).gone(true);
            views.find(R.id.text_status).text(statusOverride);
            views.find(R.id.text_status).gone(false);
        }
    }

    /**
     * When index 1 is non-zero or index 2 is zero (the start has passed) or over 30, this gives
     * the local clock time, e.g. "7:30 PM". Otherwise it gives index 2 with a suffix, e.g. 25 gives
     * "25mins " with a trailing space.
     */
    private String getTimeInfo() {
        StringBuilder timeInfo = new StringBuilder();

        String start = matchInfo.getStartDateTime();
        int[] countdownParts = AppUtils.getCountdownParts(start);

        if (countdownParts[1] != 0 || countdownParts[2] == 0 || countdownParts[2] > 30) {
            timeInfo.append(AppUtils.formatLocalDate(start, "h:mm a"));
        } else {
            // Pads single digits, so a value of 5 gives "05mins ". Zero never reaches this branch,
            // because the test above sends it to the clock-time branch.
            if (countdownParts[2] <= 9) {
                timeInfo.append("0");
            }

            timeInfo.append(countdownParts[2]).append("mins ");
        }

        return timeInfo.toString();
    }

    /**
     * Builds statusText from getTimeInfo and writes it to the time label. An upcoming match near
     * the venue picks the started or due text using the same countdown test as getTimeInfo. An
     * upcoming match elsewhere uses the play-start text, and anything else uses the started text.
     */
    private void updateTimeInfo() {
        String timeInfo = getTimeInfo();
        if (matchInfo.isUpcoming()) {
            if (MatchDayManager.getInstance().isNearVenue()) {

                int[] countdownParts = AppUtils.getCountdownParts(matchInfo.getStartDateTime());
                if (countdownParts[1] != 0 || countdownParts[2] == 0 || countdownParts[2] > 30) {
                    statusText = getResources().getString(R.string.txt_match_started, timeInfo);
                } else {
                    statusText = getResources().getString(R.string.txt_match_start_due, timeInfo);
                }
            } else {
                statusText = getResources().getString(R.string.txt_play_start, timeInfo);
            }
        } else {
            statusText = getResources().getString(R.string.txt_match_started, timeInfo);
        }

        // Queues refreshTask one minute ahead, so each completed refresh schedules the next tick;
        // stopRefresh removes these posts to end the cycle.
        handler.postDelayed(refreshTask, TimeUnit.MINUTES.toMillis(1));

        views.find(R.id.text_time_info).text(statusText);
    }


    /**
     * Reads the venue from MatchDayManager's selected fixture, not from matchInfo. The venue name
     * is preferred, then the city, and with neither the label is set to an empty string.
     */
    private void updatePlaceInfo() {
        Fixture fixture = MatchDayManager.getInstance().getSelectedFixture();
        String placeInfo = "";

        if (fixture != null && fixture.venue != null) {
            String displayVanue = "";
            if (!TextUtils.isEmpty(fixture.venue.name)) {
                displayVanue = fixture.venue.name;
            } else if (!TextUtils.isEmpty(fixture.venue.city)) {
                displayVanue = fixture.venue.city;
            }

            placeInfo = displayVanue;
        }

        views.find(R.id.text_place_info).text(placeInfo);
    }

    /**
     * removeCallbacks drops every pending post of refreshTask from this handler's queue.
     */
    public void stopRefresh() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Draws at once, then queues a tick one minute later.
     */
    public void startRefresh() {
        if (handler != null) {
            refresh();
            handler.postDelayed(refreshTask, TimeUnit.MINUTES.toMillis(1));
        }
    }

    /**
     * When no fixture is selected, the previous matchInfo is kept; with none, nothing is drawn.
     * The order matters: updateTimeInfo sets statusText before updateStatus reads it.
     */
    public void refresh() {
        Fixture currentFixture = MatchDayManager.getInstance().getSelectedFixture();

        if (currentFixture != null) {
            matchInfo = new FixtureDisplay(currentFixture);
        }

        if (matchInfo == null) {
            return;
        }

        updateTimeInfo();
        updatePlaceInfo();
        updateStatus();
    }

    /**
     * Each run calls refresh, which posts this task again from updateTimeInfo. If refresh returns
     * early because matchInfo is null, no further tick is queued.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            onRefreshTick();
        }
    };

    private void onRefreshTick() {
        refresh();
    }
}
