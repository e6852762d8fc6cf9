/*
 * Batting wheel with six filter toggles, one per score group. Each toggle reports to onToggle,
 * which filters the matching wheel group. setData supplies the scores for a match, which feed the
 * wheel and label each toggle with its group's count. Toggle state is kept as a bitmask in which
 * bit i is the toggle at index i, and setToggleFlags and getToggleFlags convert between that mask
 * and the toggles or the wheel's filtered groups.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.MatchScoresController;
import au.com.belnebex.ui.helper.ViewFinder;

public class PlayerStatsBattingWheelControl extends RelativeLayout implements PlayerStatsScoreToggle.OnToggleListener {


    private ViewFinder viewBinder;
    private MatchScoresController scoreController;
    private BattingWheel wheel;
    private String matchId;


    /**
     * Index i is bit i of the flag mask and score group i + 1.
     */
    private static final int[] filterButtonIds =
            {R.id.btn_filter1, R.id.btn_filter2, R.id.btn_filter3, R.id.btn_filter4, R.id.btn_filter5, R.id.btn_filter6};

    public PlayerStatsBattingWheelControl(Context context) {
        super(context);
        init(R.layout.view_battingwheel_ctrl_player, 0);
    }

    public PlayerStatsBattingWheelControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.view_battingwheel_ctrl_player, 0);
    }

    public PlayerStatsBattingWheelControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(R.layout.view_battingwheel_ctrl_player, 0);
    }

    public PlayerStatsBattingWheelControl(Context context, int filterState) {
        super(context);
        init(R.layout.view_battingwheel_ctrl_player, filterState);
    }

    @Override
    public void onToggle(String group, boolean on) {
        wheel.setGroupFiltered(group, on);
    }

    /**
     * Builds a fresh finder and hides txt_error when reset is false; the finder is returned for
     * chaining.
     */
    private ViewFinder createBinder(boolean reset) {
        return new ViewFinder(this)
                .find(R.id.txt_error).gone(!reset);
    }

    public void setData(MatchScoresController scoreController, String matchId) {
        this.scoreController = scoreController;
        this.matchId = matchId;
        updateValues();
    }


    public void setToggleFlags(int filterState) {
        for (int i = 0; i < filterButtonIds.length; i++) {
            PlayerStatsScoreToggle b = findToggle(filterButtonIds[i]);
            // A filterState of 5 (binary 101) turns on toggles 0 and 2 and turns the others off.
            b.setOn((filterState & (1 << i)) != 0);
        }
    }

    private void init(int layoutId, int filterState) {

        viewBinder = new ViewFinder(this);

        inflate(getContext(), layoutId, this);

        // set up toggle buttons
        for (int id : filterButtonIds) {
            PlayerStatsScoreToggle b = findToggle(id);
            b.setOnToggleListener(this);
        }

        // onToggle reads wheel, so the wheel is fetched before setToggleFlags changes any toggle.
        this.wheel = (BattingWheel) findViewById(R.id.view_wheel);


        setToggleFlags(filterState);
    }

    private void updateValues() {

        if (TextUtils.isEmpty(matchId)) {
            return;
        }

        // A non-empty id must be numeric; parseInt throws NumberFormatException otherwise.
        int mId = Integer.parseInt(matchId);

        createBinder(false);

        wheel.setData(scoreController, mId);

        for (int i = 0; i < filterButtonIds.length; i++) {
            PlayerStatsScoreToggle b = findToggle(filterButtonIds[i]);
            // Toggle i shows the count for score group i + 1.
            b.setValue(scoreController.getScoreCount(i + 1) + "");
        }

    }


    public int getToggleFlags() {
        int flags = 0;
        for (String group : wheel.getFilteredSet()) {
            // Minus binds tighter than shift, so group "3" gives 1 << 2 = 4, which matches bit 2
            // as set by setToggleFlags.
            flags |= (1 << Integer.parseInt(group) - 1);
        }
        return flags;
    }

    private PlayerStatsScoreToggle findToggle(int id) {
        return (PlayerStatsScoreToggle) findViewById(id);
    }
}
