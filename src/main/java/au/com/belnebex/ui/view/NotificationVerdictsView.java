/*
 * Banner that only inflates the verdict-notification layout and keeps a ViewFinder over it; unlike
 * its sibling notification banners it binds no text or colour.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class NotificationVerdictsView extends RelativeLayout {

    private ViewFinder views;

    public NotificationVerdictsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        views = new ViewFinder(this);
    }

    protected void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_verdict_notification,this,true);
    }
}
