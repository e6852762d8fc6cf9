/*
 * Button-like row of an icon and a label for the viewers' verdict action. Each constructor
 * inflates the layout and caches both children, and setup(enabled) then picks the icon, label
 * colour and background for the enabled or disabled look.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.belnebex.R;

public class MatchSummaryVerdictButton extends LinearLayout {


    private TextView operationText;

    private ImageView icon;


    public MatchSummaryVerdictButton(Context context) {
        super(context);
        init();
    }


    public MatchSummaryVerdictButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchSummaryVerdictButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Takes a string resource id rather than text, and returns this so calls can be chained with
     * setIcon.
     */
    public MatchSummaryVerdictButton setLabel(int label) {
        operationText.setText(getContext().getResources().getString(label));
        return this;
    }


    public MatchSummaryVerdictButton setIcon(int resourceId) {
        icon.setImageResource(resourceId);
        return this;
    }


    public void setLabelColor(int color) {
        operationText.setTextColor(color);
    }

    /**
     * Must run in every constructor, because the setters use icon and operationText without null
     * checks.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_verdict_button, this, true);
        icon = (ImageView) findViewById(R.id.img_icon);
        operationText = (TextView) findViewById(R.id.txt_operation);
    }

    /**
     * Enabled gives the enabled icon with a lime label. Disabled gives the disabled icon, a white
     * label and a grey background. Only the disabled case touches the background.
     */
    public void setup(boolean enabled) {
        setIcon(enabled ? R.drawable.ic_fixtures_verdict_enabled : R.drawable.ic_fixtures_verdict_disabled);
        setLabelColor(enabled ? getResources().getColor(R.color.tab_bg_lime) : getResources().getColor(R.color.white));
        setLabel(R.string.matchdetail_btn_viewers_verdict);

        if(!enabled) {
            setBackgroundColor(getResources().getColor(R.color.grey));
        }
    }
}
