/*
 * News notification banner. The constructor inflates the shared notification layout, creates a
 * ViewFinder, and writes the news-alert title and view-news button label. If the SDK helper
 * reports a current theme, the root background takes the helper's primary colour. The message text
 * is supplied later through setMessage.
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

public class NotificationNewsView extends RelativeLayout {

    private ViewFinder views;

    public NotificationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        // bindContent reads its target views through this finder, so the finder must be created
        // between inflation and binding.
        views = new ViewFinder(this);
        bindContent();
    }

    private void bindContent() {
        String title = getResources().getString(R.string.txt_news_alert);
        String btnText = getResources().getString(R.string.txt_view_news);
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
