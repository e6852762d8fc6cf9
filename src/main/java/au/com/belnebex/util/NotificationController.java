/*
 * Drives an in-app news notification banner. show stores the push extras, sets the title text and
 * asks the base state machine to open; its callbacks scale the view in from the bottom, start a
 * 10-second auto-hide, and later scale it out and hide it. A click on the close icon dismisses the
 * banner, and a click anywhere else opens the referenced article, closes the banner and records an
 * analytics screen.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import au.com.belnebex.R;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.view.NotificationNewsView;

import app.core.AnalyticsTracker2;
import views.ViewBinder;

public class NotificationController extends NotificationPresenterBase implements View.OnClickListener {

    private ViewBinder viewWrapper;
    private NotificationNewsView notificationView;

    private final Handler handler;
    private final Runnable hideRunnable;
    private Bundle extras;
    private Context context;

    /**
     * The view must be a NotificationNewsView or the cast throws; one listener serves the root,
     * the close icon and the text, told apart by id in onClick.
     */
    public NotificationController(View view, Context context) {
        this.context = context;
        viewWrapper = new ViewBinder(view);
        notificationView = (NotificationNewsView) view;

        viewWrapper.getView().setOnClickListener(this);
        viewWrapper.find(R.id.img_notification_close).getView().setOnClickListener(this);
        viewWrapper.find(R.id.txt_notification_view).getView().setOnClickListener(this);

        // Handler() binds to the constructing thread's Looper, so the controller must be built on
        // a thread that has one.
        handler = new Handler();
        hideRunnable = () -> closeIfOpen();
    }

    private void closeIfOpen() {
        if (getState() == PresenterState.OPEN) {
            transitionTo(PresenterState.CLOSING);
        }
    }

    @Override
    protected void onClosed() {
        viewWrapper.setGone(true);
    }

    @Override
    protected void onClosing() {
        AnimationHelper.scaleInFromBottom(viewWrapper.getView(), getCloseAnimation());
    }

    @Override
    protected void onOpen() {
        // Removing first leaves only one pending auto-hide when the banner reopens; after 10 000
        // ms closeIfOpen closes it only if it is still fully open.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 10000);
    }

    @Override
    protected void onOpening() {
        viewWrapper.setGone(false);
        AnimationHelper.scaleInFromBottom(viewWrapper.getView(), getOpenAnimation());
    }

    public void show(Bundle extras) {
        // show must run before any click that is not on the close icon, because onClick reads
        // these extras.
        this.extras = extras;

        notificationView.setMessage(extras.getString("Alert_Title", ""));

        transitionTo(PresenterState.OPENING);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_notification_close) {
            transitionTo(PresenterState.CLOSING);
        } else {

            // A missing id falls back to a fixed label; an id of "0" ignores the click and leaves
            // the banner open.
            String id = extras.getString("id", "newsFromNotification");
            if (id.equalsIgnoreCase("0")) return;

            NewsArticleActivity.startArticle(context, extras.getString("url"), extras.getString("title"), id, extras.getString("image"), extras.getString("publishDate"), true, null, null, null, "news");
            transitionTo(PresenterState.CLOSING);

            AnalyticsTracker2.getInstance().trackScreen("app/news-notification");
        }
    }
}
