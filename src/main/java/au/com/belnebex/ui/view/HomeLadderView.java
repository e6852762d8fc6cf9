/*
 * Hosts the home ladder layout, which is inflated into this LinearLayout at construction; no rows
 * are filled here.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class HomeLadderView extends LinearLayout {
    private ViewFinder finder;

    public HomeLadderView(Context context) {
        super(context);
        initView();
    }

    public HomeLadderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeLadderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.home_ladder_view, this, true);
        finder = new ViewFinder(this);

        // Every constructor leaves the content hidden, and nothing in this class reveals it, so it
        // can only be shown from outside.
        finder.setHidden(true);
    }
}
