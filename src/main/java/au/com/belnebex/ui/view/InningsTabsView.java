/*
 * Segmented radio-button strip for innings tabs. setTabs inflates one button per tab, choosing a
 * left, middle or right layout by position, sizes the buttons equally by weight, and copies each
 * tab's title, id and enabled state. setCheckedChild selects a button by child index.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.panel.InningsPanel;
import au.com.belnebex.util.BitmapUtils;

import java.util.List;

public class InningsTabsView extends RadioGroup {
    private Context context;

    public InningsTabsView(Context context) {
        super(context);
        this.context = context;
    }

    public InningsTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTabs(List<InningsPanel.InningsTab> tabs) {
        // A null or empty list adds nothing.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        int size = tabs.size();
        setWeightSum(size);
        for (int i = 0; i < size; i++) {
            InningsPanel.InningsTab tab = tabs.get(i);
            // Position decides the border layout. Example: three tabs get left, middle, right. A
            // single tab gets the right layout, because the last-index check runs after the
            // first-index one.
            int layoutId = i == 0 ? R.layout.view_scorecard_radio_left : R.layout.view_scorecard_radio;
            if (i == size - 1) {
                layoutId = R.layout.view_scorecard_radio_right;
            }
            RadioButton btn = (RadioButton) LayoutInflater.from(context).inflate(layoutId, null, false);
            btn.setTextColor(CricketApp.getAppTheme().getTextColor());
            // Zero width with weight 1 and a weight sum equal to the tab count gives every tab the
            // same share of the width.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i != 0) {
                // overlap neighbouring tab borders by one pixel
                params.setMargins(-BitmapUtils.dpToPx(getContext(), 1f), 0, 0, 0);
            }
            btn.setLayoutParams(params);
            btn.setText(tab.title);
            // The tab's viewId becomes the button id, which is what RadioGroup reports as the
            // checked id.
            btn.setId(tab.viewId);
            btn.setEnabled(tab.enabled);
            // The grey is applied after the theme colour so that disabled tabs override it.
            if (!tab.enabled) {
                btn.setTextColor(BitmapUtils.getColor(getContext(), R.color.grey));
            }
            addView(btn);
        }
    }

    /**
     * index is a child position as added by setTabs, and the cast expects a RadioButton there.
     */
    public void setCheckedChild(int index) {
        ((RadioButton) getChildAt(index)).setChecked(true);
    }
}
