/*
 * Placeholder shown in place of content. It inflates a layout and lets callers set the title and
 * subtitle text, the title colour, and whether the top and middle separators show, each through a
 * ViewFinder lookup by id.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.R;

public class EmptyView extends RelativeLayout {

    private static final String TAG = EmptyView.class.getSimpleName();

    private ViewFinder viewBinder;

    private int layoutRes = 0;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Field initializers run before init() is called, so layoutRes is still 0 here and
        // R.layout.view_empty is the layout inflated.
        LayoutInflater.from(getContext()).inflate(layoutRes == 0 ? R.layout.view_empty : layoutRes, this);
        viewBinder = new ViewFinder(this);
    }

    public void setTitles(String title, String subTitle) {
        viewBinder.find(R.id.txt_title).text(title);
        viewBinder.find(R.id.txt_subtitle).text(subTitle);
    }

    public void setMiddleDevider(boolean show) {
        viewBinder.find(R.id.seperator_mid).setGone(!show);
    }

    public void setTitleTextColor(int color) {
        viewBinder.find(R.id.txt_title).textColor(color);
    }

    public void setTopDevider(boolean show) {
        viewBinder.find(R.id.seperator).setGone(!show);
    }

}
