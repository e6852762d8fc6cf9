/*
 * Wraps a Match and its listener and turns possibly missing match parts into display values. It
 * mostly substitutes "" and logs through Logger.i when the match, a team or the series is null.
 * The constructor copies a lone liveStream into liveStreams on the Match object itself, so any
 * holder of that same Match sees the list. Broadcast and radio stream lists are read from the
 * match on first request and kept in fields after that. MatchStatus pairs each status with its
 * string, header colour, status background and text colour.
 */
package app.match;

import android.graphics.Color;
import android.text.TextUtils;

import app.listener.MatchListener;
import app.log.Logger;

import au.com.belnebex.R;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.RadioStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for a match obj
 */
public class MatchSummary {
    private static final String TAG = "h";
    private Match match;
    private MatchListener listener;
    private List<MatchBroadcastStream> broadcastStreams;
    private List<RadioStream> radioStreams;

    public MatchSummary(Match match, MatchListener listener) {
        this.match = match;
        this.listener = listener;
        normalizeLiveStreams();
    }

    /**
     * The three-argument constructor defaults the text colour to white, so only LIVE uses black.
     * UNKNOWN passes 0 in place of a status background drawable.
     */
    public enum MatchStatus {
        UNKNOWN(R.string.matchstatus_unknown, R.color.fixture_header_match_unknown, 0),
        UPCOMING(R.string.matchstatus_upcoming, R.color.fixture_header_match_upcoming, R.drawable.bg_matchstatus_upcoming),
        INPROGRESS(R.string.matchstatus_inprogress, R.color.fixture_header_match_inprogress, R.drawable.bg_matchstatus_inprogress),
        COMPLETED(R.string.matchstatus_completed, R.color.fixture_header_match_completed, R.drawable.bg_matchstatus_completed),
        LIVE(R.string.matchstatus_live, R.color.fixture_header_match_live, R.drawable.bg_matchstatus_live, Color.BLACK);

        MatchStatus(int stringId, int headerBgId, int statusBgId) {
            mStringId = stringId;
            mHeadBgId = headerBgId;
            mStatusBgId = statusBgId;
            mTextColor = Color.WHITE;
        }
        MatchStatus(int stringId, int headerBgId, int statusBgId, int textColor) {
            mStringId = stringId;
            mHeadBgId = headerBgId;
            mStatusBgId = statusBgId;
            mTextColor = textColor;
        }

        public int getTextColor() {
            return mTextColor;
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

        private int mStringId;
        private int mHeadBgId;
        private int mStatusBgId;
        private int mTextColor;
    }

    private boolean hasSeries() {
        if (hasMatch() && match.series != null) {
            return true;
        }

        // Also reached when the match itself is null, in which case hasMatch logs as well.
        Logger.i(TAG, "series is null");
        return false;
    }

    private void normalizeLiveStreams() {
        // Fall back to the single live stream when no stream list is present
        if (match != null && match.liveStream != null && (match.liveStreams == null || match.liveStreams.size() == 0)) {
            // This runs only when the list is null or empty, so a non-empty liveStreams wins and
            // liveStream is ignored. The Match object is changed in place.
            match.liveStreams = new ArrayList<>();
            match.liveStreams.add(match.liveStream);
        }
    }

    public String getTitle() {
        if (hasMatch()) {
            StringBuilder labelText = new StringBuilder();
            if (match.name != null) {
                labelText.append(match.name);
            }
            // The separator is added only after a name. With name "Final" and short names "AAA"
            // and "BBB" the title is "Final, AAA v BBB", and without a name it is "AAA v BBB".
            // With a name but a missing team, "Final, " keeps its trailing separator.
            if (!TextUtils.isEmpty(labelText)) {
                labelText.append(", ");
            }
            if (match.homeTeam != null && match.awayTeam != null) {
                labelText.append(match.homeTeam.shortName);
                labelText.append(" v ");
                labelText.append(match.awayTeam.shortName);
            }
            return labelText.toString();
        }
        return "";
    }

    public String getAwayTeamName() {
        if (hasAwayTeam()) {
            return match.awayTeam.name;
        }
        // The fallback runs only when hasAwayTeam is false, so it also yields "" and logs a second
        // time. A present team with a null name returns null, not the short name.
        return getAwayTeamShortName();
    }

    public String getAwayTeamLogoUrl() {
        if (hasAwayTeam()){
            return match.awayTeam.logoUrl;
        } else {
            return "";
        }
    }

    public String getAwayTeamShortName() {
        if (hasAwayTeam()){
            return match.awayTeam.shortName;
        } else {
            return "";
        }
    }

    public String getHomeTeamName() {
        if (hasHomeTeam()) {
            return match.homeTeam.name;
        }
        // Same fallback as for the away team: "" when the home team is missing, and null when only
        // its name is null.
        return getHomeTeamShortName();
    }

    public String getHomeTeamLogoUrl() {
        if (hasHomeTeam()){
            return match.homeTeam.logoUrl;
        } else {
            return "";
        }
    }

    public String getHomeTeamShortName() {
        if (hasHomeTeam()){
            return match.homeTeam.shortName;
        } else {
            return "";
        }
    }

    public List<MatchBroadcastStream> getBroadcastStreams(String context) {
        // Keeps a reference to the match's own list. If liveStreams is null, the field stays null
        // and the lookup repeats on the next call.
        if (broadcastStreams == null && hasMatch()) {
            broadcastStreams = match.liveStreams;
        }
        return broadcastStreams;
    }

    public List<RadioStream> getRadioStreams() {
        // After the first call this field is never null: it holds an empty list when there are no
        // radio streams, otherwise the match's own list. A later reassignment of
        // match.radioStreams is not picked up.
        if (radioStreams == null) {
            radioStreams = new ArrayList<>();
            if (hasRadioStreams()) {
                List<RadioStream> streamList = getRadioStreamsList();
                radioStreams = streamList;
            }
        }
        return radioStreams;
    }

    public String getSeriesId() {
        if (hasSeries()){
            return match.series.id + "";
        } else {
            return "";
        }
    }

    public String getSeriesName() {
        if (hasSeries()) {
            return match.series.name;
        }
        return "";
    }

    public String getSeriesShieldImageUrl() {
        if (hasSeries()){
            return match.series.shieldImageUrl;
        }
        return "";
    }

    public boolean hasRadioStreams() {
        return getRadioStreamsList() != null && getRadioStreamsList().size() > 0;
    }

    public boolean hasAwayTeam() {
        if (hasMatch() && match.awayTeam != null) {
            return true;
        }
        Logger.i(TAG, "away is null");
        return false;
    }

    public boolean hasHomeTeam() {
        if (hasMatch() && match.homeTeam != null ) {
            return true;
        }
        Logger.i(TAG, "home is null");
        return false;
    }

    public boolean hasMatch() {
        if (match == null) {
            Logger.i(TAG, "match is null");
            return false;
        }
        return true;
    }

    private List<RadioStream> getRadioStreamsList() {
        List<RadioStream> streamList = null;
        if (hasMatch()) {
            streamList = match.radioStreams;
        }
        return streamList;
    }

    public String getUniqueKey() {
        // Joins the series id and the match id with an underscore, so series 12 and match 345 give
        // "12_345", or "_345" without a series. Unlike the other getters, this one dereferences
        // match directly, so the match must be non-null; getIdString and getLegacyIdString need
        // the same.
        return getSeriesId() + "_" + match.id;
    }

    public String getIdString() {
        return match.id + "";
    }

    public String getLegacyIdString() {
        return match.legacyId + "";
    }

    public Match getMatch() {
        return match;
    }

    public MatchListener getListener() {
        return listener;
    }
}
