/*
 * Shows a match card on a match detail screen. setup makes the view visible, reuses
 * HomeMatchCardViewAzure to draw the fixture, then adds a one-line match info string and a
 * run-rate line beneath it. Both lines come from the MatchSummary2 and its FixtureDisplay, and the
 * run-rate line is hidden when there is nothing to show. The series logo gets the ripple and
 * routes taps to the fixture's ArticleListener.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.fixture.FixtureDisplay;

import au.com.belnebex.R;
import au.com.belnebex.components.home.ui.HomeMatchCardViewAzure;

import app.match.MatchSummary2;

import loader.ArticleListener;

public class MatchCardDetailView extends RelativeLayout {

    private static final String TAG = MatchCardDetailView.class.getSimpleName();

    private ViewFinder viewBinder;

    public MatchCardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Joins the fixture name, a match-day label and the venue, adding a separator only after
     * earlier text. For example, name "1st Test", a live multi-day match on day 3 and venue
     * "Gabba" give "1st Test, <day text> • Gabba", while a missing name gives just "<day text> •
     * Gabba".
     */
    private String buildMatchInfo(MatchSummary2 matchSummary) {
        FixtureDisplay fd = matchSummary.getMatchInfo();
        StringBuilder builder = new StringBuilder("");
        String name = fd.getDisplayName();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
        }
        boolean isMultiDayPlay = fd.isMultiDay() && (fd.isLive() || fd.isInProgress());
        int matchDay = (isMultiDayPlay ? matchSummary.getMatchDay() : 0);
        // The day label needs a multi-day match that is live or in progress and a match day above
        // 0; otherwise matchDay stays 0 and no label is added.
        isMultiDayPlay = isMultiDayPlay && matchDay > 0;
        if (isMultiDayPlay) {
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(getResources().getString(R.string.fixtures_match_day, matchDay));
        }
        String ground = fd.getVenueName();
        if (!TextUtils.isEmpty(ground)) {
            if (builder.length() > 0)
                builder.append(" • ");
            builder.append(ground);
        }
        return builder.toString();
    }

    private static void onFixtureClick(FixtureDisplay fd, View v) {
        ArticleListener listener = fd.getListener();
        if (listener != null) {
            listener.onItemClick(v, fd);
        }
    }

    /**
     * Multi-day games show the current run rate and overs, for example "Run Rate 3.2 Overs 45.1";
     * other games show the current run rate and, when available, the required run rate. Nothing is
     * built unless the match is live or in progress, and an empty result hides the line.
     */
    private void setupRunRateInfo(MatchSummary2 matchSummary) {
        FixtureDisplay fd = matchSummary.getMatchInfo();
        StringBuilder builder = new StringBuilder();
        if (fd.isLive() || fd.isInProgress()) {
            if (fd.isMultiDay()) {
                if (matchSummary.hasCurrentRunRate()) {
                    builder.append("Run Rate ")
                            .append(matchSummary.getCurrentRunRate())
                            .append(" ");
                }
                if (matchSummary.hasOversBowled()) {
                    builder.append("Overs ")
                            .append(matchSummary.getOversBowled());
                }
            } else {
                if (matchSummary.hasRequiredRunRate()) {
                    if (matchSummary.hasCurrentRunRate()) {
                        builder.append("Run Rate ").append(matchSummary.getCurrentRunRate()).append(" ");
                    }
                    builder.append("Run Rate Req ").append(matchSummary.getRequiredRunRate()).append(" ");
                } else if (matchSummary.hasCurrentRunRate()) {
                    builder.append("Run Rate ").append(matchSummary.getCurrentRunRate()).append(" ");
                }
            }
        }
        if (TextUtils.isEmpty(builder)) {
            viewBinder.find(R.id.text_runrate_info).setGone(true);
        } else {
            viewBinder.find(R.id.text_runrate_info).setGone(false);
            viewBinder.find(R.id.text_runrate_info).text(builder.toString());
        }
    }

    /**
     * Clears the foreground on the card's view_foreground and gives the series logo a
     * selectable-item ripple and a click handler instead, so the ripple appears only on the logo;
     * the card's action icon is hidden.
     */
    private void setupScoreCard(MatchSummary2 matchSummary) {
        FixtureDisplay fd = matchSummary.getMatchInfo();
        HomeMatchCardViewAzure cardView = viewBinder.find(R.id.match_card).as(HomeMatchCardViewAzure.class);
        cardView.setup(fd);
        ViewFinder vf = new ViewFinder(cardView);
        ConstraintLayout mainLayout = vf.find(R.id.view_foreground).as(ConstraintLayout.class);
        MatchShieldLogoView seriesLogo = vf.find(R.id.series_logo).as(MatchShieldLogoView.class);
        mainLayout.setForeground(null);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a drawable resource id for the logo's
        // ripple.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        seriesLogo.setForeground(AppCompatResources.getDrawable(getContext(), typedValue.resourceId));
        seriesLogo.setOnClickListener((v) -> onFixtureClick(fd, v));
        viewBinder.find(R.id.match_card).find(R.id.text_match_info).text(buildMatchInfo(matchSummary));
        viewBinder.find(R.id.match_card).find(R.id.action_icon).setGone(true);
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.match_card_detail, this, true);
        setBackgroundResource(R.color.white);
        // Starts hidden and keeps focus from reaching child views; setup makes it visible.
        setVisibility(GONE);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        viewBinder = new ViewFinder(this);
    }

    public void setup(MatchSummary2 matchSummary) {
        viewBinder.setGone(false);
        setupScoreCard(matchSummary);
        setupRunRateInfo(matchSummary);

    }
}
