/*
 * Fixed-text notification banner. The constructor inflates the shared notification layout, wraps
 * it in a ViewFinder, then sets the title and button label from the match-alert and view-match
 * strings. When the SDK helper reports a current theme, the root takes the helper's primary
 * colour; otherwise the layout's background stays. The message stays empty until setMessage is
 * called.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class NotificationDefaultView extends RelativeLayout {

    private ViewFinder views;

    public NotificationDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        // The finder must exist before bindContent runs, and it must wrap the already inflated
        // children.
        views = new ViewFinder(this);
        bindContent();
    }

    private void bindContent() {
        String title = getResources().getString(R.string.txt_match_alert);
        String btnText = getResources().getString(R.string.txt_view_match);
        setTitle(title);
        setBtnText(btnText);
        if(CricketApp.getSdkHelper().getCurrentTheme() != null) {
            views.get().setBackgroundColor(CricketApp.getSdkHelper().getPrimaryColor());
        }
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_notification, this, true);
    }

    public void setTitle(String title) {
        views.find(R.id.txt_notification_title).cast(TextView.class).setText(title);
    }

    public void setMessage(String message) {
        views.find(R.id.txt_notification_message).cast(TextView.class).setText(message);
    }

    public void setBtnText(String text) {
        views.find(R.id.txt_notification_view).cast(TextView.class).setText(text);
    }
}
