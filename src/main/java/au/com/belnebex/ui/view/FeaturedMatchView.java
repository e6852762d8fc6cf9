/*
 * Shows a featured-match banner only when the match carries a match-wrap article with an image.
 * bind stores the caller's click listener, then fills the background image, up to three action
 * buttons chosen by match state, the title and a series line, and sets a combined accessibility
 * description. Each action button carries an Integer tag for its action, and onClick forwards the
 * tapped view to the stored listener, which can read that tag. The default click area forwards
 * through the same path. initView sets the view GONE; bind reveals content through the finder only
 * when hasMatchWrap passes.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.NewsArticle;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

public class FeaturedMatchView extends RelativeLayout implements View.OnClickListener {
    private ViewFinder finder;
    private View.OnClickListener clickListener;
    private String title;

    public FeaturedMatchView(Context context) {
        super(context);
        initView();
    }

    public FeaturedMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeaturedMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_tablet_featured_match, this, true);
        finder = new ViewFinder(this);
        // The default click area is wired once here; bind later only replaces the listener that
        // onClick forwards to.
        finder.find(R.id.feature_default_click).setOnClickListener(this);
        setVisibility(GONE);
    }

    public void bind(MatchController matchController, OnClickListener clickListener) {
        // Stored before the wrap check, so even when the banner is hidden, later taps go to the
        // newest listener.
        this.clickListener = clickListener;

        if (hasMatchWrap(matchController)) {
            finder.setHidden(false);
            setupBackground(matchController);
            setupActionButtonLayout(matchController);
            setupSponsoredBy(matchController);
            setupTitle(matchController);
            setupSeriesInfo(matchController);
            // Joins the controller's title and the chosen title with a comma, e.g. "A v B" and
            // "Report" give "A v B,Report"; title is set by setupTitle just above, so this must
            // come after it.
            finder.find(R.id.feature_default_click).view(View.class).setContentDescription(
                    String.format("%s,%s", matchController.getTitle(), title));
        } else {
            finder.setHidden(true);
        }
    }

    private void setupBackground(MatchController mc) {
        NewsArticle wrap = mc.getMatchData().matchWrapArticle;
        FadeInNetworkImageView imageView = finder.find(R.id.featured_image).view(FadeInNetworkImageView.class);
        finder.find(R.id.featured_image).setHidden(false);
        // hasMatchWrap has already ensured the wrap exists and its image is non-empty.
        imageView.setImageUrl(wrap.image, CricketApp.imageLoader());
    }

    private void setupActionButtonLayout(MatchController matchController) {
        // Live or in-progress is tested first, so a match reporting one of these alongside another
        // state gets the live buttons; a match in none of the four states keeps whatever buttons
        // were set before.
        if ((matchController.isLive() || matchController.isInProgress())) {
            setupButtonsForLiveMatch(matchController);
        } else if (matchController.isComplete()) {
            setupButtonsForCompletedMatch(matchController);
        } else if (matchController.isUpcoming()) {
            setupButtonsForUpcomingMatch(matchController);
        }
    }

    /**
     * True only when the match data exists, has fixture priority 1, and carries a wrap article
     * that is marked as a match wrap and has a non-empty image.
     */
    public boolean hasMatchWrap(MatchController matchController) {
        if (matchController != null && matchController.getMatchData() != null &&
                matchController.getMatchData().fixturePriority == 1 &&
                matchController.getMatchData().matchWrapArticle != null) {
            NewsArticle wrap = matchController.getMatchData().matchWrapArticle;

            if (wrap.isMatchWrap && !TextUtils.isEmpty(wrap.image)) {
                return true;
            }
        }
        return false;
    }

    private void setupButtonsForLiveMatch(MatchController matchController) {
        // The watch button depends on CricketApp.liveMatches(), not on the controller's own live
        // flag, so a match can be live without one.
        boolean isLive = CricketApp.liveMatches().isLive(matchController.getMatchId());

        //view live btn
        if (isLive) {
            finder.find(R.id.feature_action1).setHidden(false);
            finder.find(R.id.feature_action1).setHidden(false);
            finder.find(R.id.feature_action1).setOnClickListener(this);
            finder.find(R.id.feature_action1).view().setTag(Integer.valueOf(1));
            finder.find(R.id.feature_action1).setTextResource(R.string.featured_watch_live);
            Drawable background = CricketApp.teamManager().loadDrawable(R.drawable.bg_btn_featured_white, CricketApp.teamManager().currentTheme());
            finder.find(R.id.feature_action1).view().setBackground(background);
            TextView btn = finder.find(R.id.feature_action1).view(TextView.class);
            btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Uses the right padding as the unit: a right padding of 10 gives 30 on the left and
            // 10 on the other three sides, leaving room for the arrow set at the start.
            int padding  = btn.getPaddingRight();
            btn.setPadding(padding * 3, padding, padding, padding);
            btn.setCompoundDrawablesWithIntrinsicBounds(BitmapUtils.getDrawable2(getContext(), R.drawable.arrow_right), null, null, null);
        } else {
            finder.find(R.id.feature_action1).setHidden(true);
        }

        //listen live btn
        if (!CricketApp.liveMatches().hasAudio(matchController.getMatchId())) {
            // The listen button appears only when CricketApp.liveMatches() reports audio for this
            // match id.
            finder.find(R.id.feature_action2).setHidden(true);
        } else {
            finder.find(R.id.feature_action2).setHidden(false);
            finder.find(R.id.feature_action2).setOnClickListener(this);
            finder.find(R.id.feature_action2).view().setTag(Integer.valueOf(2));
            finder.find(R.id.feature_action2).setTextResource(R.string.featured_listen_live);
        }

        //scorecard btn
        if (matchController.getMatchData() == null || matchController.getMatchData().scores == null) {
            finder.find(R.id.feature_action3).setHidden(true);
        } else {
            finder.find(R.id.feature_action3).setHidden(false);
            finder.find(R.id.feature_action3).setOnClickListener(this);
            finder.find(R.id.feature_action3).view().setTag(Integer.valueOf(3));
            finder.find(R.id.feature_action3).setTextResource(R.string.featured_scorecard);
        }

    }

    private void setupButtonsForCompletedMatch(MatchController matchController) {
        // Completed matches always show three buttons: highlights (tag 5), match report (tag 6)
        // and scorecard (tag 3, the same tag the live layout uses).
        finder.find(R.id.feature_action1).setHidden(false);
        finder.find(R.id.feature_action1).setOnClickListener(this);
        finder.find(R.id.feature_action1).view().setTag(Integer.valueOf(5));
        finder.find(R.id.feature_action1).setTextResource(R.string.featured_highlights);

        finder.find(R.id.feature_action2).setHidden(false);
        finder.find(R.id.feature_action2).setOnClickListener(this);
        finder.find(R.id.feature_action2).view().setTag(Integer.valueOf(6));
        finder.find(R.id.feature_action2).setTextResource(R.string.featured_match_report);

        finder.find(R.id.feature_action3).setHidden(false);
        finder.find(R.id.feature_action3).setOnClickListener(this);
        finder.find(R.id.feature_action3).view().setTag(Integer.valueOf(3));
        finder.find(R.id.feature_action3).setTextResource(R.string.featured_scorecard);

    }

    private void setupButtonsForUpcomingMatch(MatchController matchController) {
        // Upcoming matches hide the first button and show preview (tag 4) and teams (tag 7).
        finder.find(R.id.feature_action1).setHidden(true);

        finder.find(R.id.feature_action2).setHidden(false);
        finder.find(R.id.feature_action2).setOnClickListener(this);
        finder.find(R.id.feature_action2).view().setTag(Integer.valueOf(4));
        finder.find(R.id.feature_action2).setTextResource(R.string.featured_preview);

        finder.find(R.id.feature_action3).setHidden(false);
        finder.find(R.id.feature_action3).setOnClickListener(this);
        finder.find(R.id.feature_action3).view().setTag(Integer.valueOf(7));
        finder.find(R.id.feature_action3).setTextResource(R.string.featured_teams);
    }

    private void setupSeriesInfo(MatchController matchController) {
        // Joins the available parts with ", ": series "S", name "N", round "R" (for upcoming or
        // in-progress matches only) and venue "V" give "S, N, R, V"; missing parts are skipped.
        StringBuilder info = new StringBuilder("");

        if (!TextUtils.isEmpty(matchController.getSeriesName())) {
            info.append(matchController.getSeriesName());
            info.append(", ");
        }

        if (!TextUtils.isEmpty(matchController.getMatchData().name)) {
            info.append(matchController.getMatchData().name);
            info.append(", ");
        }

        if ((matchController.isUpcoming() || matchController.isInProgress()) && !TextUtils.isEmpty(matchController.getRoundName())) {
            info.append(matchController.getRoundName());
            info.append(", ");
        }

        if (!TextUtils.isEmpty(matchController.getVenueName())) {
            info.append(matchController.getVenueName());
        }

        finder.find(R.id.series_info).setText(info.toString());
    }

    private void setupTitle(MatchController matchController) {
        title = matchController.getDefaultTitle();
        // Completed matches show the wrap article's title instead of the default title; the field
        // is also read for the content description.
        if (matchController.isComplete()) {
            title = matchController.getMatchData().matchWrapArticle.title;
        }
        finder.find(R.id.title_text).setText(title);
    }

    private void setupSponsoredBy(MatchController matchController) {
        // The sponsor area is always hidden.
        finder.find(R.id.sponsor_container).setHidden(true);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
