/*
 * Each alert runs through the base's presenter states. showAlert stores the bundle, fills the
 * texts and asks for OPENING, whose hook shows and animates the banner. The OPEN hook arms the
 * hide timer, a tap or the timer asks for CLOSING, and the closed hook hides the view.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import au.com.belnebex.R;

import views.ViewBinder;

/**
 * A banner for a live alert: it shows the alert's text under the subclass's title and button, acts
 * through onCloseRequested when its button or body is tapped, and closes itself after 10 s.
 */
public abstract class NotificationController2 extends NotificationPresenterBase implements View.OnClickListener {

    protected final Context context;
    protected Bundle notificationData;

    private final ViewBinder viewBinder;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so the controller must be
     * built on a looper thread such as the main one.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as one field so removeCallbacks can cancel the very instance that was posted.
     */
    private final Runnable hideRunnable = this::closeIfOpen;

    public NotificationController2(@NonNull View view, Context context) {
        this.context = context;
        viewBinder = new ViewBinder(view);
        viewBinder.getView().setOnClickListener(this);
        viewBinder.find(R.id.txt_notification_view).setOnClickListener(this);
        viewBinder.find(R.id.img_notification_close).setOnClickListener(this);
    }

    /**
     * Runs the alert's action, with its data in notificationData.
     */
    protected abstract void onCloseRequested();

    protected abstract String getTitleText();

    protected abstract String getButtonText();

    public void showAlert(@NonNull Bundle bundle) {
        notificationData = bundle;
        viewBinder.find(R.id.txt_notification_title).setText(getTitleText());
        // A bundle without "Alert_Title" shows an empty message.
        viewBinder.find(R.id.txt_notification_message).setText(bundle.getString("Alert_Title", ""));
        viewBinder.find(R.id.txt_notification_view).setText(getButtonText());
        transitionTo(PresenterState.OPENING);
    }

    private void closeIfOpen() {
        // A timer firing while the banner is already closing or closed does nothing.
        if (getState() == PresenterState.OPEN) {
            transitionTo(PresenterState.CLOSING);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon only dismisses; a tap on the button or banner body runs the alert's
        // action before closing.
        if (v.getId() != R.id.img_notification_close) {
            onCloseRequested();
        }
        transitionTo(PresenterState.CLOSING);
    }

    @Override
    protected void onClosed() {
        viewBinder.setGone(true);
    }

    @Override
    protected void onClosing() {
        AnimationHelper.scaleInFromBottom(viewBinder.getView(), getCloseAnimation());
    }

    @Override
    protected void onOpen() {
        // Cancelling first makes a reopened banner count its 10 s afresh rather than close early
        // from an earlier post.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 10000);
    }

    @Override
    protected void onOpening() {
        viewBinder.setGone(false);
        AnimationHelper.scaleInFromBottom(viewBinder.getView(), getOpenAnimation());
    }
}
