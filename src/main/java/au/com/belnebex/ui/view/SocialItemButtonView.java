/*
 * Inflates a social button layout and relays its clicks to one outside listener, passing this view
 * as the source.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import au.com.belnebex.R;

public class SocialItemButtonView extends ConstraintLayout implements View.OnClickListener {

    private ViewFinder viewFinder;
    private OnClickListener clickListener;

    public SocialItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_social_item_button, this, true);
        viewFinder = new ViewFinder(this);
        viewFinder.setClickListener(this);
    }

    @Override
    public void onClick(View v) {   
        // The outside listener receives this view, not the inner child that was tapped, and
        // nothing happens until one is set.
        if (this.clickListener != null) {
            this.clickListener.onClick(this);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The superclass still receives every listener, including this view itself.
        super.setOnClickListener(l);
        // initViews sets this view as its own listener, which must not be reported back to itself.
        if (l != this) {
            this.clickListener = l;
        }
    }

}
