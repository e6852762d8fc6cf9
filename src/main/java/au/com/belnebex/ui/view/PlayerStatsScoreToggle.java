/*
 * A toggle button for one score value in a scoring filter. Its run value is chosen by matching the
 * view's own layout id against the six ScoreFilter entries. init uses that match to set the tag
 * key, the label such as "4s" and the background colour, then starts the toggle off. Each call to
 * setOn, including a tap, stores the state, tells the OnToggleListener with the tag, and recolours
 * the click overlay.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.util.BitmapUtils;

public class PlayerStatsScoreToggle extends RelativeLayout implements View.OnClickListener {

    private boolean on;
    private ViewFinder holder;

	public PlayerStatsScoreToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_score_toogle, this);
        holder = new ViewFinder(this);

        // Matching by getId() means the view must be declared with one of the btn_filter ids. With
        // any other id, no tag, label or colour is set.
        for (ScoreFilter scoreFilter : ScoreFilter.values()) {
            if (scoreFilter.getId() == getId()) {
                setTag(scoreFilter.getKey());
                holder.find(R.id.text_score_lbl).setText(scoreFilter.getKey() + "s");
                holder.find(R.id.score_bg).setBackgroundColor(BitmapUtils.getColor2(getContext(), ScoreFilter.colorOf(scoreFilter)));
                break;
            }
        }

        // Field initialisers run before the constructor body, so listener is still null here and
        // this first setOn notifies no one.
        setOn(false);
        holder.find(R.id.view_click).setOnClickListener(this);
    }

    /**
     * Notifies before recolouring, and it does so even when the state has not changed. The tag
     * string is the filter key, for example "6" for the btn_filter6 view.
     */
    public void setOn(boolean on) {
        this.on = on;
        if (listener != null) {
            listener.onToggle(getTag().toString(), on);
        }

        for (ScoreFilter scoreFilter : ScoreFilter.values()) {
            if (scoreFilter.getId() == getId()) {
                if(isOn()) {
                    holder.find(R.id.view_click).setBackgroundColor(BitmapUtils.getColor2(getContext(), R.color.semitransparent_white));
                }
                else {
                    holder.find(R.id.view_click).setBackgroundColor(BitmapUtils.getColor2(getContext(), R.color.transparent));
                }
            }
        }
    }

    public boolean isOn() {
        return this.on;
    }

    /**
     * Flips the state. For example, off becomes on, the listener gets (key, true) and the overlay
     * turns semitransparent white.
     */
    @Override
    public void onClick(View v) {
        this.setOn(!on);
    }

    public interface OnToggleListener {
        void onToggle(String tag, boolean on);
    }

    private OnToggleListener listener;
    /**
     * Setting a listener does not report the current state. Only later setOn calls reach it.
     */
    public void setOnToggleListener(final OnToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Each entry ties a layout id to its key string and colour resource. init and setOn look an
     * entry up by matching the view id.
     */
    private enum ScoreFilter {

        ONE(R.id.btn_filter1, "1", R.color.battingwheel_1),
        TWO(R.id.btn_filter2, "2", R.color.battingwheel_2),
        THREE(R.id.btn_filter3, "3", R.color.battingwheel_3),
        FOUR(R.id.btn_filter4, "4", R.color.battingwheel_4),
        FIVE(R.id.btn_filter5, "5", R.color.battingwheel_5),
        SIX(R.id.btn_filter6, "6", R.color.battingwheel_6);

        private String mKey;
        private int mId;
        private int mScoreColor;

        static int colorOf(ScoreFilter filter) {
            return filter.mScoreColor;
        }

        ScoreFilter(int id, String key, int scoreColor) {
            this.mId = id;
            this.mKey = key;
            this.mScoreColor = scoreColor;
        }

        public int getId() {
            return mId;
        }

        public String  getKey() {
            return mKey;
        }
    }

    /**
     * Fills the separate value text. It is independent of the toggle state and the listener.
     */
    public void setValue(String value) {
        holder.find(R.id.text_score_value).setText(value);
    }
}
