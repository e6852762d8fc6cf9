/*
 * Hosts a batting wheel together with a batter spinner, an innings spinner and six filter toggles.
 * The constructor inflates either the expanded or the compact layout, wires the toggles and
 * spinners, and applies the initial toggle flags. bind must run before any spinner callback,
 * refreshWheel or updateSideLabels, because those use the listener, innings and side-label fields
 * that bind assigns. Spinner selections update playerIndex, inningsIndex and selectedTeam and
 * notify the listener. Toggle changes go straight to the wheel's filter set, and getToggleFlags
 * and setToggleFlags convert between that set and a bit mask.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.belnebex.ui.helper.ViewFinder;

import app.ui.adapters.BattersSpinnerAdapter;
import app.ui.adapters.InningsSpinnerAdapter;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

import app.match.Innings;

import java.util.Set;

public class BattingWheelView extends RelativeLayout implements
        BattingWheelToggle.OnToggleListener {

    /**
     * Callbacks for selection changes. It extends OnClickListener because bind attaches it to the
     * expand image.
     */
    public interface BattingWheelListener extends View.OnClickListener {
        public void onPlayerChanged(String batterName, int inningsIndex);

        public void onInningsChanged(int index);
    }

    /**
     * Array position i matches bit i of the toggle flags and filter value i + 1 in the wheel and
     * in Innings.getFilterCount.
     */
    private static final int[] FILTER_BUTTON_IDS = {R.id.btn_filter1,
            R.id.btn_filter2, R.id.btn_filter3, R.id.btn_filter4,
            R.id.btn_filter5, R.id.btn_filter6};
    private ViewFinder binder;
    private BattersSpinnerAdapter playerAdapter;
    private InningsSpinnerAdapter inningsAdapter;
    private BattingWheelListener listener;
    private BattingWheel wheel;
    private String selectedTeam;
    private Innings innings;
    /**
     * Stays true until the first bind that finds the innings spinner. While it is true, buildTitle
     * uses the innings' current innings number.
     */
    private boolean initialising;

    /**
     * -1 means no innings chosen yet; bind then sets it to the last innings.
     */
    private int inningsIndex = -1;
    private int playerIndex = 0;
    private PlayerSpinnerListener playerListener;
    private InningsSpinnerListener inningsListener;
    private boolean showAllBatters;
    TextView viewSideLabel;
    TextView offSideLabel;

    public BattingWheelView(Context context, int toggleFlags, boolean expanded) {
        super(context);
        init(expanded ? R.layout.view_battingwheel_expended_new
                : R.layout.view_battingwheel, toggleFlags);
        // buildTitle appends the "all batters" suffix only when this flag is false.
        showAllBatters = true;
    }

    private String buildTitle(Innings matchNavData) {
        // The number comes from the current innings number while initialising, otherwise from the
        // selected index plus one, otherwise from the innings count minus one. For example,
        // inningsIndex 2 gives 3, which selects the second-innings title. Values 1 and 2 give the
        // first-innings format and 3 and 4 the second-innings format. -1 and 0 give the generic
        // title, and any other value leaves the title empty.
        int inningsNumber = initialising ? matchNavData.getCurrentInningsNumber() : inningsIndex != -1 ? inningsIndex + 1 : matchNavData.getInningsCount() - 1;
        String teamName = matchNavData.getTeamName();
        String wheelTitle = "";
        switch (inningsNumber) {
            case 1:
            case 2:
                wheelTitle = String.format(getContext().getString(R.string.wheel_firstinnings), teamName);
                break;
            case 3:
            case 4:
                wheelTitle = String.format(getContext().getString(R.string.wheel_secondinnings), teamName);
                break;
            case -1:
            case 0:
                wheelTitle = getContext().getString(R.string.wheel_title);
                break;
            default:
                break;
        }

        if (!showAllBatters) {
            wheelTitle = wheelTitle.concat(" | " + getContext().getString(R.string.wheel_allbatters));
        }

        return wheelTitle;
    }

    /**
     * Records the chosen position and reports the batter id with the current innings index. The
     * selected display item is kept in selectedTeam, which refreshWheel later passes to Innings as
     * the batter key.
     */
    private class PlayerSpinnerListener implements Spinner.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            playerIndex = position;
            listener.onPlayerChanged(playerAdapter.getBatterId(position), inningsIndex);
            selectedTeam = playerAdapter.getItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * A new innings resets the batter position to 0 and takes the player adapter's first item as
     * it stands at this moment, provided the adapter is not empty.
     */
    private class InningsSpinnerListener implements Spinner.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            inningsIndex = position;
            playerIndex = 0;
            listener.onInningsChanged(position);
            if (playerAdapter.getCount() > 0) {
                selectedTeam = playerAdapter.getItem(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Adapters and listeners are created before inflation. The toggles and the wheel can only be
     * found after inflation, and setToggleFlags depends on both being present.
     */
    private void init(int view, int toggleFlags) {
        binder = new ViewFinder(this);
        playerAdapter = new BattersSpinnerAdapter(getContext());
        inningsAdapter = new InningsSpinnerAdapter(getContext());
        playerListener = new PlayerSpinnerListener();
        inningsListener = new InningsSpinnerListener();

        selectedTeam = null;
        initialising = true;

        RelativeLayout.inflate(getContext(), view, this);

        // Assign the listeners for the filter buttons
        for (int id : FILTER_BUTTON_IDS) {
            BattingWheelToggle toggle = findToggle(id);
            toggle.setOnToggleListener(this);
        }
        binder.id(R.id.spin_player).adapter(playerAdapter).itemSelected(playerListener);
        binder.id(R.id.spin_innings).adapter(inningsAdapter).itemSelected(inningsListener);

        wheel = (BattingWheel) findViewById(R.id.view_wheel);
        setToggleFlags(toggleFlags);
    }

    /**
     * Each filter value "n" in the wheel's set becomes bit n-1. For example, {"1","3"} gives 0b101
     * = 5. Values are parsed with Integer.parseInt, so a non-numeric entry would throw.
     */
    public int getToggleFlags() {
        int result = 0;
        final Set<String> set = wheel.getFilteredSet();
        for (String item : set) {
            int index = Integer.parseInt(item) - 1;
            result |= (1 << index);
        }
        return result;
    }

    /**
     * Bit i switches toggle i, so flags 5 turns on the first and third toggles and turns off the
     * rest.
     */
    public void setToggleFlags(int flags) {
        for (int i = 0; i < FILTER_BUTTON_IDS.length; i++) {
            BattingWheelToggle toggle = findToggle(FILTER_BUTTON_IDS[i]);
            toggle.setOn((flags & (1 << i)) != 0);
        }
    }

    /**
     * The label fields are assigned in bind, so this method needs bind to have run first. "-1"
     * hides both labels. A "Left" batting hand puts the leg side on the first label; any other
     * value puts it on the second.
     */
    public void updateSideLabels(String batterFullName, Innings matchNav) {
        if (batterFullName.equals("-1")) {
            viewSideLabel.setVisibility(INVISIBLE);
            offSideLabel.setVisibility(INVISIBLE);
        } else {
            viewSideLabel.setVisibility(VISIBLE);
            offSideLabel.setVisibility(VISIBLE);
            String orientation = matchNav.getBattingHand(batterFullName);
            if (orientation.equals("Left")) {
                viewSideLabel.setText("LEG SIDE");
                offSideLabel.setText("OFF SIDE");
            } else {
                viewSideLabel.setText("OFF SIDE");
                offSideLabel.setText("LEG SIDE");
            }
        }
    }

    /**
     * The error text is hidden first. The innings total is shown when no batter is selected or
     * Innings returns -1 for the batter id; otherwise the batter's score is shown. Each toggle
     * then displays the count for filter value i + 1.
     */
    public void refreshWheel() {
        errorBinder(false);
        if (TextUtils.isEmpty(selectedTeam) || innings.getBatterId(selectedTeam) == -1) {
            binder.id(R.id.txt_totalscore).text(innings.getTotalScore());
            binder.id(R.id.txt_subtitle).text(innings.getTotalScore());
        } else {
            binder.id(R.id.txt_totalscore).text(innings.getBatterScore(selectedTeam));
            binder.id(R.id.txt_subtitle).text(innings.getBatterScore(selectedTeam));
        }
        wheel.loadDeliveriesFor(innings, selectedTeam, binder);

        // Update toggle button information
        for (int i = 0; i < FILTER_BUTTON_IDS.length; i++) {
            String value = "" + innings.getFilterCount(i + 1);
            final BattingWheelToggle toggle = findToggle(FILTER_BUTTON_IDS[i]);
            toggle.setValue(value);
        }

    }

    /**
     * Stores the listener and innings, reloads the batters and then selects the spinners. Titles,
     * fixture texts and either the wheel or an error message follow.
     */
    public void bind(BattingWheelListener listener, Innings innings) {
        this.listener = listener;
        this.innings = innings;

        if (binder.id(R.id.img_expand).getView() != null) {
            binder.id(R.id.img_expand).clicked(listener);
        }

        // First bind the batters list to the batter spinner
        playerAdapter.loadBatters(innings);
        // Keeps the remembered position inside the reloaded batter list.
        playerIndex = AppUtils.clamp(playerIndex, 0, playerAdapter.getCount() - 1);

        ViewFinder viewBinder = binder.id(R.id.spin_player);
        viewSideLabel = binder.id(R.id.view_side).getViewAs(TextView.class);
        offSideLabel = binder.id(R.id.off_side).getViewAs(TextView.class);
        // The listener is detached during the programmatic selection so it does not report a
        // player change, and then it is reattached.
        viewBinder.itemSelected(null);
        viewBinder.setSelection(playerIndex);
        viewBinder.itemSelected(playerListener);

        Spinner spin = binder.id(R.id.spin_innings).getViewAs(Spinner.class);
        // The innings spinner is filled only once. The last innings is selected without animation
        // while its listener is detached, so onInningsChanged is not fired.
        if (initialising && spin != null) {
            initialising = false;
            inningsAdapter.loadInnings(innings);
            spin.setOnItemSelectedListener(null);
            spin.setSelection(inningsAdapter.getCount() - 1, false);
            spin.setOnItemSelectedListener(inningsListener);
        }
        if (inningsIndex == -1) {
            // Initialise the inningsIndex with the largest value
            inningsIndex = innings.getInningsCount() - 1;
        }

        // Heading text
        binder.id(R.id.txt_title).text(Html.fromHtml(buildTitle(innings) + " | <b> " + playerAdapter.getItem(playerIndex) + "</b> "));

        refresh(innings);

        if (innings != null) {
            binder.id(R.id.txt_series).text(innings.getFixture().getCompetitionName());
            binder.id(R.id.txt_match).text(innings.getFixture().getFixtureName() + " at " + innings.getFixture().getVenueName());
            binder.id(R.id.txt_matchdesc).text(innings.getFixture().getResultText());
        }
        // With no innings, an error string is shown and the wheel is not loaded.
        if (innings.getInningsCount() > 0) {
            refreshWheel();
        } else {
            setupError(R.string.wheel_nodata);
        }
    }

    private BattingWheelToggle findToggle(int id) {
        return (BattingWheelToggle) findViewById(id);
    }

    /**
     * Builds a fresh ViewFinder aimed at the error text and sets its visibility. It returns that
     * finder so setupError can then set the text.
     */
    private ViewFinder errorBinder(boolean visible) {
        return new ViewFinder(this).id(R.id.txt_error).gone(!visible);

    }

    /**
     * Receives each filter button change and passes the value and its new state to the wheel's
     * filter set.
     */
    @Override
    public void onToggled(String value, boolean enabled) {
        wheel.setFiltered(value, enabled);
    }

    public void refresh(Innings data) {
        data.getCurrentInnings();
    }

    /**
     * Shows the error view with the given string resource.
     */
    public void setupError(int id) {
        errorBinder(true).textRes(id);
    }
}
