/*
 * A vertical icon-plus-label action button that inflates its own layout into itself. setupAction
 * sets the icon and text and stores a listener. When tapped, the listener receives this item
 * rather than the inner view that was touched.
 */
package au.com.belnebex.components.matchday.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.belnebex.R;

public class MatchDayActionItem extends LinearLayout implements View.OnClickListener {

    /**
     * Protected, so subclasses can reach the inflated children and the stored listener.
     */
    protected ViewFinder views;

    protected OnClickListener clickListener;

    public MatchDayActionItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public MatchDayActionItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_md_action_item, this);
        views = new ViewFinder(this);

        setOrientation(VERTICAL);
    }

    public void setupAction(int iconRes, String main, OnClickListener listener) {
        clickListener = listener;

        // Passes this item to views.clicked as the click handler; onClick below then forwards the
        // tap to clickListener.
        views.clicked(MatchDayActionItem.this);

        views.find(R.id.action_img).image(iconRes);
        views.find(R.id.action_text).text(main);
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Forwards the item itself instead of v, so a shared listener can tell items apart by
            // reference. A null listener makes the tap do nothing.
            clickListener.onClick(MatchDayActionItem.this);
        }
    }
}
