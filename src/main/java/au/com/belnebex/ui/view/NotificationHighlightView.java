/*
 * Highlight notification banner. The constructor inflates the shared notification layout, builds a
 * ViewFinder, then fills the title and button label from the highlight-alert and view-highlights
 * strings. If the SDK helper has a current theme, the root view's background becomes the helper's
 * primary colour. The message line is filled only through setMessage.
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

public class NotificationHighlightView extends RelativeLayout {

    private ViewFinder views;

    public NotificationHighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        // Created after inflation and before bindContent, which uses it to reach the title, button
        // and root views.
        views = new ViewFinder(this);
        bindContent();
    }

    private void bindContent() {
        String title = getResources().getString(R.string.txt_highlight_alert);
        String btnText = getResources().getString(R.string.txt_view_highlights);
        setTitle(title);
        setBtnText(btnText);
        if (CricketApp.getSdkHelper().getCurrentTheme() != null) {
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
