/*
 * Shows a highlight alert built from a Bundle. showAlert stores the bundle, sets the message and
 * starts opening, and once the alert is open a 10-second timer closes it if it is still open. A
 * tap on the view or its text starts video playback from the bundle's fields and then closes the
 * alert, while a tap on the close icon only closes it.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import au.com.belnebex.R;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.ui.view.NotificationHighlightView;

import app.core.AnalyticsTracker2;
import views.ViewBinder;

public class HighlightNotification extends NotificationPresenterBase implements View.OnClickListener {
  private ViewBinder viewHolder;
  private final Handler handler;
  private final Runnable autoCloseTask;
  private NotificationHighlightView highlightView;
  private Bundle bundle;
  private Context context;

  public HighlightNotification(@NonNull View view, Context c) {
    super();
    context = c;
    viewHolder = new ViewBinder(view);
    // The view passed in must be a NotificationHighlightView, or this cast throws
    // ClassCastException.
    highlightView = (NotificationHighlightView) view;
    viewHolder.getView().setOnClickListener(this);
    viewHolder.findView(R.id.img_notification_close).getView().setOnClickListener(this);

    viewHolder.findView(R.id.txt_notification_view).getView().setOnClickListener(this);

    handler = new Handler();
    autoCloseTask = () -> closeIfOpen();
  }

  /**
   * The state is checked first so that a timer firing after a manual close does not start a second
   * closing.
   */
  private void closeIfOpen() {
    if (getState() == PresenterState.OPEN) transitionTo(PresenterState.CLOSING);
  }

  @Override
  protected void onOpen() {
    // Any pending task is removed first, so opening again restarts the 10-second countdown instead
    // of stacking timers.
    handler.removeCallbacks(autoCloseTask);
    handler.postDelayed(autoCloseTask, 10000L);
  }

  @Override
  protected void onOpening() {
    viewHolder.setVisible(false);
    AnimationHelper.scaleInFromBottom(viewHolder.getView(), getOpenAnimation());
  }

  @Override
  protected void onClosed() {
    viewHolder.setVisible(true);
  }

  @Override
  protected void onClosing() {
    AnimationHelper.scaleInFromBottom(viewHolder.getView(), getCloseAnimation());
  }

  public void showAlert(@NonNull Bundle bundle) {
    // Kept for onClick, which reads the video fields from it. A missing title shows as empty text.
    this.bundle = bundle;
    String title = bundle.getString("Alert_Title", "");
    highlightView.setMessage(title);
    super.transitionTo(PresenterState.OPENING);
  }

  @Override
  public void onClick(View v) {

    if (v.getId() != R.id.img_notification_close) {
      String videoId = this.bundle.getString("videoId", "0");
      // A missing videoId defaults to "0", so taps on the body of such alerts do nothing and the
      // alert stays open.
      if (!videoId.equalsIgnoreCase("0")) {

        String title = this.bundle.getString("title", "");
        String videoUrl = this.bundle.getString("videoUrl", "");

        // parseBoolean is true only for "true" in any case. If both flags are true, the exclusive
        // mode 106 wins over premium.
        boolean premiumContent = Boolean.parseBoolean(this.bundle.getString("premiumContent", "false"));
        boolean exclusiveContent = Boolean.parseBoolean(this.bundle.getString("isOptusExclusiveContent", "false"));
        // Playback mode: 106 exclusive, 105 premium, 0 normal
        int mode = exclusiveContent ? 106 : premiumContent ? 105 : 0;

        VideoPlayerActivity.startVideo(context, videoId, title, false, videoUrl, mode, AppUtils.getViewCenter(v));

        super.transitionTo(PresenterState.CLOSING);

        AnalyticsTracker2.getInstance().trackScreen("app/video-highlight-notification");
      }
    } else {
      super.transitionTo(PresenterState.CLOSING);
    }

  }
}
