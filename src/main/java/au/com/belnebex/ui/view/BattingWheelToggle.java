/*
 * A text view acting as an on/off switch for one run key "1" to "6". Its key and backgrounds come
 * from the RunButton entry whose view id matches its own. Each click flips the state, swaps
 * background and text colour, and reports the key and new state to an optional listener whose
 * callback has the same shape as BattingWheel.setFiltered.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import au.com.belnebex.R;

import com.bralevik.common.ui.widget.OMTextView;

public class BattingWheelToggle extends OMTextView implements View.OnClickListener {

    /**
     * Links each toggle's layout id to its run key and its two background drawables.
     */
    private enum RunButton {
        ONE(R.id.btn_filter1, "1", R.drawable.toggle_off, R.drawable.toggle_one),
        TWO(R.id.btn_filter2, "2", R.drawable.toggle_off, R.drawable.toggle_two),
        THREE(R.id.btn_filter3, "3", R.drawable.toggle_off, R.drawable.toggle_three),
        FOUR(R.id.btn_filter4, "4", R.drawable.toggle_off, R.drawable.toggle_four),
        FIVE(R.id.btn_filter5, "5", R.drawable.toggle_off, R.drawable.toggle_five),
        SIX(R.id.btn_filter6, "6", R.drawable.toggle_off, R.drawable.toggle_six);

        private int mId;
        private String mKey;
        private int mDrawableNormal;
        private int mDrawableSelected;

        RunButton(int id, String key, int drawableNormal, int drawableSelected) {
            this.mId = id;
            this.mKey = key;
            this.mDrawableNormal = drawableNormal;
            this.mDrawableSelected = drawableSelected;
        }


        public int getDrawableNormal() {
            return mDrawableNormal;
        }

        public int getDrawableSelected() {
            return mDrawableSelected;
        }

        public int getId() {
            return mId;
        }

        public String getKey() {
            return mKey;
        }
    }

    public interface OnToggleListener {
        void onToggled(String key, boolean isOn);
    }

    private boolean on;

    private OnToggleListener toggleListener;

    public BattingWheelToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        // Cleared before setOn so the first state change notifies nobody; at that point the tag is
        // not yet set.
        toggleListener = null;
        setOn(false);
        setOnClickListener(this);
        RunButton[] values = RunButton.values();
        for (RunButton value : values) {
            // The view must use one of the six ids; otherwise no tag is set and a later setOn with
            // a listener fails reading it.
            if (value.getId() == getId()) {
                setTag(value.getKey());
                break;
            }
        }

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        if (isOn()) {
            setTextColor(getResources().getColor(R.color.worm_toggle_off_run_count_txt));
        } else {
            setTextColor(getResources().getColor(R.color.worm_gray));
        }

        setGravity(Gravity.CENTER);
    }

    public void setOn(boolean on) {
        this.on = on;

        RunButton[] values = RunButton.values();
        for (RunButton value : values) {
            if (value.getId() == getId()) {
                // On shows the shared toggle_off drawable, off shows the run's own drawable.
                setBackgroundResource(on ? value.getDrawableNormal() : value.getDrawableSelected());
                setTextColor(getResources().getColor(on ? R.color.worm_toggle_off_run_count_txt : R.color.worm_gray));
                break;
            }
        }

        if (toggleListener != null) {
            toggleListener.onToggled(getTag().toString(), on);
        }
    }

    public boolean isOn() {
        return on;
    }


    @Override
    public void onClick(View view) {
        // Goes through setOn so every click also updates the look and notifies the listener.
        setOn(!isOn());
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    /**
     * Sets the displayed text, such as a run count.
     */
    public void setValue(String value) {
        this.setText(value);
    }
}
