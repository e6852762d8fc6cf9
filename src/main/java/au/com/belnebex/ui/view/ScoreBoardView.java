/*
 * Renders one match's score board from a MatchController. Each constructor inflates the layout
 * into this RelativeLayout, and setup then reads the controller and writes text, fonts, colours
 * and visibility into the child views it finds by id. Each bind method handles one area: the
 * versus line, team names with batting or winner marks, scores, match name, status with date and
 * place, and logos. Team names and scores share one rule: in a finished match the loser is drawn
 * in the theme's fourth font colour, or in light grey when there is no theme. applyTheme runs
 * last, so its colours win over the ones the binders set.
 */
package au.com.belnebex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.DeviceUtils;

import java.util.Locale;

public class ScoreBoardView extends RelativeLayout {
    /**
     * Every constructor inflates the child views at once, so setup can look them up by id right
     * after construction.
     */
    public ScoreBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflateLayout();
    }

    public ScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
    }

    public ScoreBoardView(Context context) {
        super(context);

        inflateLayout();
    }

    /**
     * Order matters here: applyTheme must run after the binders, because its theme colour for the
     * name, status, date and place lines replaces the colours they set.
     */
    public void setup(final MatchController matchController) {
        final ViewFinder viewFinder = new ViewFinder(this);
        bindVersusText(matchController, viewFinder);
        bindTeamNames(matchController, viewFinder);
        bindScores(matchController, viewFinder);
        bindMatchName(matchController, viewFinder);
        bindMatchStatus(matchController, viewFinder);

        bindTeamLogos(matchController, viewFinder);
        applyTheme(matchController, viewFinder);
    }

    /**
     * The layout's children are attached directly to this view because attachToRoot is true. Being
     * protected, this can be overridden, but the override must supply views with the same ids the
     * binders look up.
     */
    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_match_score_board, this, true);
    }

    protected void bindMatchName(final MatchController matchController, final ViewFinder viewFinder) {
        Typeface auTypeface = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/berthold-city-medium.ttf");
        TextView tv = viewFinder.find(R.id.txt_match_name).getViewAs(TextView.class);
        if (tv != null) {

            // Themed matches use the bundled font asset; all others use the system default
            // typeface.
            tv.setTypeface((matchController.isThemed() ? auTypeface : Typeface.DEFAULT));

            tv.setTextColor(getResources().getColor(R.color.color_text_match_card_light_grey));

            String matchName = matchController.getMatchName();
            if (!TextUtils.isEmpty(matchName)) {

                // show only the part after the first comma
                int comma = matchName.indexOf(',');
                if (comma != -1) {
                    // Example: Round 5, Main Oval becomes " Main Oval", and the leading space is
                    // kept because nothing trims it. A name such as Final, becomes empty and is
                    // hidden below.
                    matchName = matchName.substring(comma + 1);
                }

            }

            // This is checked again because the cut can leave an empty string. A null or empty
            // name hides the view with GONE, so it takes no space.
            if (!TextUtils.isEmpty(matchName)) {
                tv.setText(matchName);
                tv.setVisibility(VISIBLE);
            } else {
                tv.setVisibility(GONE);
            }
        }
    }

    protected void bindTeamNames(final MatchController matchController, final ViewFinder viewFinder) {
        // Unlike the other text lookups, these are not null-checked, so the layout must contain
        // both ids.
        ScoreBoardTeamNameTextView homenameTv = viewFinder.find(R.id.txt_homename).getViewAs(ScoreBoardTeamNameTextView.class);
        ScoreBoardTeamNameTextView awaynameTv = viewFinder.find(R.id.txt_awayname).getViewAs(ScoreBoardTeamNameTextView.class);

        awaynameTv.setTypeFaceForTheme(matchController.isThemed());
        homenameTv.setTypeFaceForTheme(matchController.isThemed());

        // Visibility rule: if names are present the view is VISIBLE; if there are no names but a
        // reserved slot, it is INVISIBLE so the row keeps its height; otherwise it is GONE.
        int visibility = matchController.hasTeamNameSlot() ? INVISIBLE : GONE;
        visibility = matchController.hasTeamNames() ? VISIBLE : visibility;
        homenameTv.setVisibility(visibility);
        awaynameTv.setVisibility(visibility);


        if (matchController.hasTeamNames()) {
            homenameTv.setName(matchController.getHomeTeamName());
            awaynameTv.setName(matchController.getAwayTeamName());
            // Cleared before the chain below picks at most one indicator. Batting marks apply only
            // while the match is neither finished nor upcoming, and winner marks only once it is
            // finished.
            homenameTv.clearIndicators();
            awaynameTv.clearIndicators();

            if (matchController.isHomeBatting() && !matchController.isFinished() && !matchController.isUpcoming()) {
                homenameTv.showHomeBattingIndicator(matchController.getBattingState(), matchController.isThemed());
            } else if (matchController.isAwayBatting() && !matchController.isFinished() && !matchController.isUpcoming()) {
                awaynameTv.showAwayBattingIndicator(matchController.getBattingState(), matchController.isThemed());
            } else if (matchController.isHomeWinner() && matchController.isFinished()) {
                homenameTv.showHomeWinIndicator();
            } else if (matchController.isAwayWinner() && matchController.isFinished()) {
                awaynameTv.showAwayWinIndicator();
            }
        }

        // Both names are reset to charcoal first, so only the loser is recoloured below. A
        // finished match with no winner keeps both names charcoal.
        homenameTv.setTextColor(getResources().getColor(R.color.color_charcoal_black));
        awaynameTv.setTextColor(getResources().getColor(R.color.color_charcoal_black));

        int forthFontColor = getResources().getColor(R.color.color_text_match_card_light_grey);
        if (matchController.isThemed()) {
            // parseInt throws NumberFormatException if a themed match's id is not an integer. A
            // theme the app does not have keeps the light grey default. Color.parseColor throws
            // IllegalArgumentException on a malformed colour string.
            Theme theme = CricketApp.getInstance().getTheme(Integer.parseInt(matchController.getThemeId()));
            if (theme != null) {
                forthFontColor = Color.parseColor(theme.forthFontColor);
            }

        }
        // The loser's name gets the fourth font colour, not the winner's: an away win recolours
        // the home name, and a home win the away name.
        if (matchController.isFinished()) {
            if (matchController.isAwayWinner()) {
                homenameTv.setTextColor(forthFontColor);
            } else if (matchController.isHomeWinner()) {
                awaynameTv.setTextColor(forthFontColor);
            }
        }

    }

    protected void bindTeamLogos(final MatchController matchController, final ViewFinder viewFinder) {
        // There are no null checks here, so both logo views must exist in the layout.
        viewFinder.find(R.id.img_homelogo).getViewAs(MatchShieldLogoView.class).setLogo(matchController.getHomeLogo());
        viewFinder.find(R.id.img_awaylogo).getViewAs(MatchShieldLogoView.class).setLogo(matchController.getAwayLogo());
    }


    protected void bindMatchStatus(final MatchController matchController, final ViewFinder viewFinder) {
        TextView tv = viewFinder.find(R.id.txt_match_status).getViewAs(TextView.class);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.text_home_grey));
            Activity activity = (Activity) getContext();
            // Tablets always show the status; phones show it only when the controller says the
            // status is visible.
            if (!(DeviceUtils.isTablet(getContext()) ?
                    true : matchController.isStatusVisible())) {
                tv.setVisibility(GONE);
            } else {
                tv.setVisibility(VISIBLE);
            }
            // The text comes from the status's string resource and the colour from its header
            // background colour resource, replacing the grey set just above.
            tv.setText(matchController.getStatus().getStringId());
            tv.setTextColor(getResources().getColor(matchController.getStatus().getHeaderBgId()));

            TextView dateTv = viewFinder.find(R.id.txt_match_date).getViewAs(TextView.class);
            if (dateTv != null) {
                dateTv.setTextColor(getResources().getColor(R.color.color_text_match_card_light_grey));
                dateTv.setText(matchController.getMatchDate());
            }

            TextView placeTv = viewFinder.find(R.id.txt_match_place).getViewAs(TextView.class);
            if (placeTv != null) {

                Typeface auTypeface = Typeface.createFromAsset(getResources().getAssets(),
                        "fonts/berthold-city-medium.ttf");
                placeTv.setTypeface((matchController.isThemed() ? auTypeface : Typeface.DEFAULT));

                placeTv.setTextColor(getResources().getColor(R.color.color_text_match_card_light_grey));

                String clubName = matchController.getClubName();

                // The club name is used when present, otherwise the venue; for example, no club
                // and venue Main Oval shows MAIN OVAL. Upper-casing with Locale.US gives the same
                // result whatever the device locale.
                String match_place = TextUtils.isEmpty(clubName) ? matchController.getVenue() : clubName;

                if (!TextUtils.isEmpty(match_place)) {
                    placeTv.setText(match_place.toUpperCase(Locale.US));
                } else {
                    // When both club and venue are empty, the place line is removed entirely.
                    viewFinder.find(R.id.txt_match_place).setGone(true);
                }
            }
        }
    }

    protected void bindScores(final MatchController matchController, final ViewFinder viewFinder) {
        Typeface auTypeface = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/berthold-city-medium.ttf");
        Typeface defaultFont = Typeface.DEFAULT;
        viewFinder.find(R.id.txt_homescore).getViewAs(TextView.class).setTypeface((matchController.isThemed() ? auTypeface : defaultFont));
        viewFinder.find(R.id.txt_awayscore).getViewAs(TextView.class).setTypeface((matchController.isThemed() ? auTypeface : defaultFont));

        // Scores of upcoming matches are hidden: in landscape they are INVISIBLE so they keep
        // their space, and in portrait GONE so the space collapses.
        int visibilityFlag = DeviceUtils.isLandscape(getContext()) ? INVISIBLE : GONE;

        viewFinder.find(R.id.txt_homescore).getViewAs(TextView.class).setVisibility(
                matchController.isUpcoming() ? visibilityFlag : View.VISIBLE);
        viewFinder.find(R.id.txt_awayscore).getViewAs(TextView.class).setVisibility(
                matchController.isUpcoming() ? visibilityFlag : View.VISIBLE);

        // Score text is written only when the match is not upcoming.
        if (!matchController.isUpcoming()) {
            viewFinder.find(R.id.txt_homescore).setText(matchController.getHomeScore());
            viewFinder.find(R.id.txt_awayscore).setText(matchController.getAwayScore());
        }

        viewFinder.find(R.id.txt_homescore).getViewAs(TextView.class).setTextColor(getResources().getColor(R.color.color_charcoal_black));
        viewFinder.find(R.id.txt_awayscore).getViewAs(TextView.class).setTextColor(getResources().getColor(R.color.color_charcoal_black));

        int forthFontColor = getResources().getColor(R.color.color_text_match_card_light_grey);
        if (matchController.isThemed()) {
            Theme theme = CricketApp.getInstance().getTheme(Integer.parseInt(matchController.getThemeId()));
            if (theme != null) {
                forthFontColor = Color.parseColor(theme.forthFontColor);
            }

        }
        // Same loser rule as for the team names: the losing side's score is drawn in the fourth
        // font colour.
        if (matchController.isFinished()) {
            if (matchController.isAwayWinner()) {
                viewFinder.find(R.id.txt_homescore).getViewAs(TextView.class).setTextColor(forthFontColor);

            } else if (matchController.isHomeWinner()) {
                viewFinder.find(R.id.txt_awayscore).getViewAs(TextView.class).setTextColor(forthFontColor);
            }
        }

    }

    protected void bindVersusText(final MatchController matchController, final ViewFinder viewFinder) {
        TextView tv = viewFinder.find(R.id.txt_middle).getViewAs(TextView.class);
        // Returns early when the layout has no middle text view.
        if(null == tv)return;

        if (matchController.shouldShowVersus()) {
            // The versus string resource is formatted with the home team name first, then the away
            // team name.
            tv.setText(getResources().getString(R.string.fixtures_versus, matchController.getHomeTeamName(), matchController.getAwayTeamName()));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void applyTheme(final MatchController matchController, final ViewFinder viewFinder) {
        // The theme id must parse as an int even for unthemed matches, because this lookup runs
        // before isThemed is checked.
        Theme theme = CricketApp.getInstance().getTheme(Integer.parseInt(matchController.getThemeId()));
        // Without a usable theme, the four text binders run again and restore their default
        // colours. With a theme, only the colour of the name, status, date and place lines
        // changes, which also replaces the status colour taken from the match status.
        if (!matchController.isThemed() || theme == null) {
            bindVersusText(matchController, viewFinder);
            bindTeamNames(matchController, viewFinder);
            bindMatchName(matchController, viewFinder);
            bindMatchStatus(matchController, viewFinder);
        } else {

            int thirdFontColor = Color.parseColor(theme.thirdFontColor);
            viewFinder.find(R.id.txt_match_name).setTextColor(thirdFontColor);
            viewFinder.find(R.id.txt_match_status).setTextColor(thirdFontColor);
            viewFinder.find(R.id.txt_match_date).setTextColor(thirdFontColor);
            viewFinder.find(R.id.txt_match_place).setTextColor(thirdFontColor);

        }
    }

}
