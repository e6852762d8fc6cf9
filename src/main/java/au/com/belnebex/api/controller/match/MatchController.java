/*
 * Wraps one Match for display and gives back names, logos, series details, a title and streams. It
 * falls back to "" or to another value when the match, a team or the series is missing. Each has
 * check logs the missing part before returning false. The constructor copies a single live stream
 * into the stream list, and the radio and live stream lists are cached on first request.
 */
package au.com.belnebex.api.controller.match;

import android.graphics.Color;
import android.text.TextUtils;

import au.com.belnebex.R;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.ui.listener.MatchCallback;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MatchController {

    /**
     * Maps each match status to a label, a header colour and a status background drawable. Every
     * status uses white text except LIVE, which uses black, and UNKNOWN passes 0 for its status
     * background.
     */
    public enum MatchStatus {
        UNKNOWN(R.string.matchstatus_unknown, R.color.fixture_header_match_unknown, 0),
        UPCOMING(R.string.matchstatus_upcoming, R.color.fixture_header_match_upcoming, R.drawable.bg_matchstatus_upcoming),
        INPROGRESS(R.string.matchstatus_inprogress, R.color.fixture_header_match_inprogress, R.drawable.bg_matchstatus_inprogress),
        COMPLETED(R.string.matchstatus_completed, R.color.fixture_header_match_completed, R.drawable.bg_matchstatus_completed),
        LIVE(R.string.matchstatus_live, R.color.fixture_header_match_live, R.drawable.bg_matchstatus_live, Color.BLACK);

        private int mStringId;

        private int mHeadBgId;

        private int mStatusBgId;

        private int mTextColor;

        MatchStatus(int stringId, int headBgId, int statusBgId) {
            mStringId = stringId;
            mHeadBgId = headBgId;
            mStatusBgId = statusBgId;
            mTextColor = Color.WHITE;
        }

        public int getHeaderBgId() {
            return mHeadBgId;
        }

        public int getStatusBgId() {
            return mStatusBgId;
        }

        public int getStringId() {
            return mStringId;
        }

        public int getTextColor() {
            return mTextColor;
        }

        MatchStatus(int stringId, int headBgId, int statusBgId, int textColor) {
            mStringId = stringId;
            mHeadBgId = headBgId;
            mStatusBgId = statusBgId;
            mTextColor = textColor;
        }
    }

    private static final String LOG_TAG = "MatchController";

    private Match match;

    private MatchCallback callback;

    /**
     * Filled on the first call to getRadioStreams and never reset.
     */
    private List<RadioStream> cachedRadioStreams;

    private List<MatchBroadcastStream> cachedLiveStreams;

    public MatchController(Match match, MatchCallback callback) {
        this.match = match;
        this.callback = callback;

        ensureLiveStreams();
    }

    private List<RadioStream> getMatchRadioStreams() {
        return match.radioStreams;
    }

    private boolean hasSeries() {
        if (!hasMatch() || match.series == null) {
            Logger.log(LOG_TAG, "series is null");
            return false;
        }

        return true;
    }

    // Wraps a single live stream into the list when the list is missing or empty.
    private void ensureLiveStreams() {
        // Runs only when a single live stream exists. A non-empty list is kept as it is, so the
        // single stream is not added twice.
        if (match != null && match.liveStream != null) {
            if (match.liveStreams == null || match.liveStreams.size() == 0) {
                match.liveStreams = new ArrayList<>();
                match.liveStreams.add(match.liveStream);
            }
        }
    }

    /**
     * Falls back to the short name only when the away team is missing, and in that case the
     * fallback also gives "". A team that is present but has a null name returns null.
     */
    public String getAwayTeamName() {
        String value = null;

        if (hasAwayTeam()) {
            value = match.awayTeam.name;
        } else {
            value = getAwayTeamShortName();
        }

        return value;
    }

    /**
     * Gives "" when there is no away team; otherwise it returns the team's logoUrl, which may
     * itself be null.
     */
    public String getAwayTeamLogoUrl() {
        String value = "";

        if (hasAwayTeam()) {
            value = match.awayTeam.logoUrl;
        }

        return value;
    }

    public String getAwayTeamShortName() {
        String value = "";

        if (hasAwayTeam()) {
            value = match.awayTeam.shortName;
        }

        return value;
    }

    /**
     * Needs a non-null match, since it reads match.id without calling hasMatch.
     */
    public String getIdString() {
        return "" + match.id;
    }

    public String getHomeTeamName() {
        String value = null;

        if (hasHomeTeam()) {
            value = match.homeTeam.name;
        } else {
            value = getHomeTeamShortName();
        }

        return value;
    }

    public String getHomeTeamLogoUrl() {
        String value = "";

        if (hasHomeTeam()) {
            value = match.homeTeam.logoUrl;
        }

        return value;
    }

    public String getHomeTeamShortName() {
        String value = "";

        if (hasHomeTeam()) {
            value = match.homeTeam.shortName;
        }

        return value;
    }

    public String getLegacyIdString() {
        return "" + match.legacyId;
    }

    /**
     * The first call caches either the match's own radio list or, when it has none, a new empty
     * list. Later calls return that cached list even if the match's streams change.
     */
    public List<RadioStream> getRadioStreams() {
        if (cachedRadioStreams == null) {
            cachedRadioStreams = new ArrayList<>();
            if (hasRadioStreams()) {
                cachedRadioStreams = getMatchRadioStreams();
            }
        }
        return cachedRadioStreams;
    }

    public Match getMatch() {
        return match;
    }

    public MatchCallback getCallback() {
        return callback;
    }


    /**
     *
     * The format of title is that
     * Match Name, Home Short Name v Away Short Name
     */
    public String getTitle() {
        // For the name "Final" with teams MEL and SYD the title is "Final, MEL v SYD", and with no
        // name it is "MEL v SYD". With a name but a missing team only "Final, " remains, and
        // without a match the result is "".
        if (hasMatch()) {

            StringBuilder sb = new StringBuilder();
            if (match.name != null) {
                sb.append(match.name);
            }

            // The comma is added only after a name was appended, so a null or empty name leaves no
            // leading separator.
            if (!TextUtils.isEmpty(sb)) {
                sb.append(", ");
            }

            Team homeTeam = match.homeTeam;
            if (homeTeam != null && match.awayTeam != null) {
                sb.append(homeTeam.shortName);
                sb.append(" v ");
                sb.append(match.awayTeam.shortName);
            }

            return sb.toString();
        }

        return "";
    }

    /**
     * Gives "" when the match or its series is missing; otherwise it returns the series id as
     * text.
     */
    public String getSeriesIdString() {
        String value = "";

        if (hasSeries()) {
            value = "" + match.series.id;
        }

        return value;
    }

    public String getSeriesName() {
        String value = "";

        if (hasSeries()) {
            value = match.series.name;
        }

        return value;
    }

    public String getSeriesShieldImageUrl() {
        String value = "";

        if (hasSeries()) {
            value = match.series.shieldImageUrl;
        }

        return value;
    }

    /**
     * True only for a radio list that is non-null and non-empty.
     */
    public boolean hasRadioStreams() {
        return getMatchRadioStreams() != null && getMatchRadioStreams().size() > 0;
    }

    public boolean hasAwayTeam() {
        if (!hasMatch() || match.awayTeam == null) {
            Logger.log(LOG_TAG, "away is null");
            return false;
        }

        return true;
    }

    public boolean hasHomeTeam() {
        if (!hasMatch() || match.homeTeam == null) {
            Logger.log(LOG_TAG, "home is null");
            return false;
        }

        return true;
    }

    public boolean hasMatch() {
        if (match == null) {
            Logger.log(LOG_TAG, "match is null");
            return false;
        }

        return true;
    }

    /**
     * Caches match.liveStreams, which includes any list built by the constructor. While that field
     * is null nothing is cached, so each call reads it again.
     */
    public List<MatchBroadcastStream> getLiveStreams(String id) {
        if (cachedLiveStreams == null) {
            cachedLiveStreams = match.liveStreams;
        }
        return cachedLiveStreams;
    }
}
