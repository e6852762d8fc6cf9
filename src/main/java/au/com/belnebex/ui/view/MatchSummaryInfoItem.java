/*
 * Shows a single label and value row that starts hidden; setItem shows it only when it has a
 * value, or always when the caller asks.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import au.com.belnebex.R;

public class MatchSummaryInfoItem extends FrameLayout {

    private ViewFinder viewBinder;

    public MatchSummaryInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_info_item, this, true);
        viewBinder = new ViewFinder(this);
        setVisibility(GONE);
    }

    /**
     * Both texts are set even when the row ends up hidden, and with showOnEmptyValue true the row
     * shows with an empty value.
     */
    public void setItem(String label, String value, boolean showOnEmptyValue) {
        viewBinder.setGone(TextUtils.isEmpty(value));
        viewBinder.find(R.id.info_label).text(label);
        viewBinder.find(R.id.info_value).text(value);
        if (showOnEmptyValue)
            viewBinder.setGone(false);
    }

    /**
     * Shorthand that hides the row when the value is empty.
     */
    public void setLabelAndValue(String label, String value) {
        setItem(label, value, false);
    }
}
