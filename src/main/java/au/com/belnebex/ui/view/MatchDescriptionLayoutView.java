/*
 * Fills the match description block: series name, a "round at location" line, and a summary line
 * whose colour reflects the match state. setup first binds the plain data and the state colour,
 * then applies theme colours and fonts on top. Every constructor inflates the layout and builds
 * the ViewFinder, so setup and bindInfo can be called at any time after construction.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.Theme;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.DeviceUtils;

/**
 * View for the match description
 */
public class MatchDescriptionLayoutView extends LinearLayout {
    /**
     * Created once in init and reused for every lookup in this view.
     */
    private ViewFinder viewFinder;

    public MatchDescriptionLayoutView(Context context) {
        super(context);
        init();
    }

    public MatchDescriptionLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchDescriptionLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Setup the match
     *
     * @param controller the match controller
     */
    public void setup(MatchController controller) {
        setupDefaultView(controller);
        setupTheme(controller);
    }

    /**
     * The status colour comes from the first state that holds, checked in the order completed,
     * live, upcoming, in progress. A match in none of them keeps the upcoming colour. Only an
     * upcoming match replaces the bound summary with a countdown.
     */
    private void setupDefaultView(MatchController controller) {
        bindInfo(controller.getSeriesName(), controller.getRoundLabel(), controller.getGroundName(), controller.getSummary());
        int statusColor = getResources().getColor(R.color.fixture_header_match_upcoming);
        String summary = null;
        if (controller.isCompleted()) {
            statusColor = getResources().getColor(R.color.color_charcoal_black);
        } else if (controller.isLive()) {
            statusColor = getResources().getColor(R.color.fixture_header_match_live);
        } else if (controller.isUpcoming()) {
            summary = "";
            statusColor = getResources().getColor(R.color.fixture_header_match_upcoming);
            // The three entries are treated as days, hours and minutes, and zero parts are
            // skipped. Example: {1, 0, 30} builds "1 days 30min ", shown as "Starts in 1 days
            // 30min ".
            int[] date = DeviceUtils.getTimeUntil(controller.getStartTime());
            if (date[0] != 0) {
                summary += date[0] + " days ";
            }
            if (date[1] != 0) {
                summary += date[1] + "hrs ";
            }
            if (date[2] != 0) {
                summary += date[2] + "min ";
            }
        } else if (controller.isInProgress()) {
            statusColor = getResources().getColor(R.color.fixture_header_match_inprogress);
        }
        viewFinder.find(R.id.txt_summary).asView(TextView.class).setTextColor(statusColor);
        // For an upcoming match whose three parts are all zero, summary is "", so the line is
        // hidden.
        if (summary != null) {
            viewFinder.find(R.id.txt_summary).setGone(TextUtils.isEmpty(summary));
            viewFinder.find(R.id.txt_summary).setText("Starts in " + summary);
        }
    }

    /**
     * Bind data to the description
     *
     * @param seriesName seriesName
     * @param roundLabel roundLabel
     * @param grounName  grounName
     * @param summary    summary
     */
    public void bindInfo(String seriesName, String roundLabel, String grounName, String summary) {
        setSeriesName(seriesName);
        // The round and location line is shown only when both parts are non-empty.
        if (!TextUtils.isEmpty(roundLabel) && !TextUtils.isEmpty(grounName)) {
            setRoundAndLocation(roundLabel, grounName);
            viewFinder.find(R.id.txt_round_and_location).setGone(false);
        } else {
            viewFinder.find(R.id.txt_round_and_location).setGone(true);
        }
        setSummary(summary);
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_match_desc, this, true);
        viewFinder = new ViewFinder(this);
    }

    private void setSeriesName(String seriesName) {
        TextView seriesTextView = viewFinder.find(R.id.txt_series_name).asView(TextView.class);
        seriesTextView.setText(seriesName);
        viewFinder.find(R.id.txt_series_name).setGone(TextUtils.isEmpty(seriesName));

    }

    /**
     * Builds "<round> at <location>" with the "at <location>" part coloured grey. Example: round
     * "R1" and location "Oval" show "R1 at Oval" with "at Oval" greyed.
     */
    private void setRoundAndLocation(String round, String location) {
        SpannableStringBuilder outputStringBuilder = new SpannableStringBuilder();

        outputStringBuilder.clear();
        SpannableString spannableString = new SpannableString(round);

        outputStringBuilder.append(spannableString);
        outputStringBuilder.append(" ");
        spannableString = new SpannableString("at " + location);

        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_home_grey)), 0, spannableString.length(), 0);
        outputStringBuilder.append(spannableString);

        TextView roundTextView = viewFinder.find(R.id.txt_round_and_location).asView(TextView.class);
        roundTextView.setText(outputStringBuilder);

    }

    private void setSummary(String summary) {
        TextView summaryTextView = viewFinder.find(R.id.txt_summary).asView(TextView.class);

        summaryTextView.setText(summary);
        // A null or empty summary hides the line.
        viewFinder.find(R.id.txt_summary).setGone(TextUtils.isEmpty(summary));
    }

    /**
     * Themed cards take the summary and series colours from the theme when it is found, and set
     * the series name in a font loaded from the app's assets; the theme id must parse as an
     * integer. Unthemed cards use the default typeface and light grey for the series name.
     */
    private void setupTheme(MatchController controller) {
        int secondaryTextColor;
        boolean isThemed = controller.isThemed();
        final Typeface typeface;
        final Typeface typefaceThemed;
        secondaryTextColor = getResources().getColor(R.color.color_text_match_card_light_grey);
        if (isThemed) {
            final CricketApp app = CricketApp.getInstance();
            Theme theme = app.getTheme(Integer.parseInt(controller.getThemeId()));
            if (theme != null) {
                viewFinder.find(R.id.txt_summary).setTextColor(Color.parseColor(theme.thirdFontColor));
                secondaryTextColor = Color.parseColor(theme.secondaryFontColor);
            }
            typefaceThemed = Typeface.createFromAsset(getResources().getAssets(), "fonts/berthold-city-medium.ttf");
            viewFinder.find(R.id.txt_series_name).asView(TextView.class).setTypeface(typefaceThemed);
        } else {
            setupDefaultView(controller);
            typeface = Typeface.DEFAULT;
            viewFinder.find(R.id.txt_series_name).asView(TextView.class).setTypeface(typeface);
        }
        // Applied on both paths. The colour stays light grey when the card is unthemed or the
        // theme is not found.
        viewFinder.find(R.id.txt_series_name).setTextColor(secondaryTextColor);
    }
}
