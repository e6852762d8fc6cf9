/*
 * Runs a marketing alert banner through the state machine of NotificationPresenterBase. show
 * stores the bundle, sets the title and moves to OPENING, and reaching OPEN arms a ten-second
 * auto-close. A tap on the close icon closes the alert. Any other tap opens the bundle's url in a
 * web view, closes the alert and records a screen view, but only when a url is present.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import au.com.belnebex.R;
import au.com.belnebex.ui.WebViewActivity;
import au.com.belnebex.ui.view.NotificationMarketingView;
import app.core.AnalyticsTracker2;
import views.ViewBinder;

public class MarketingAlertPresenter extends NotificationPresenterBase implements View.OnClickListener {
  private Context context;
  private Bundle alertData;

  private ViewBinder notificationViews;
  private NotificationMarketingView marketingView;

  private final Handler handler;
  /**
   * Posted once the alert is open; it only closes when the state is still OPEN, so an alert
   * already closing from a tap is left alone.
   */
  private final Runnable hideRunnable = () -> autoCloseIfOpen();

  /**
   * @param alertContainer the root container of the alert presented on Screen
   * @param context the activity Context
   */
  public MarketingAlertPresenter(View alertContainer, Context context) {
    this.context = context;
    notificationViews = new ViewBinder(alertContainer);
    // The container must itself be a NotificationMarketingView, or this cast throws.
    marketingView = (NotificationMarketingView) alertContainer;

    notificationViews.getView().setOnClickListener(this);
    notificationViews.find(R.id.img_notification_close).getView().setOnClickListener(this);
    notificationViews.find(R.id.txt_notification_view).getView().setOnClickListener(this);

    // A no-argument Handler uses the constructing thread's Looper, so the presenter must be
    // created on a thread that has one, such as the main thread.
    handler = new Handler();
  }

  /**
   * Fires if this notification is not interacted with within a specified duration
   */
  private void autoCloseIfOpen() {
    if (getState() == PresenterState.OPEN) {
      transitionTo(PresenterState.CLOSING);
    }
  }

  @Override
  protected void onOpen() {
    // Removing first keeps at most one pending auto-close, so reopening restarts the ten-second
    // count instead of adding a second timer.
    handler.removeCallbacks(hideRunnable);
    handler.postDelayed(hideRunnable, 10000);
  }

  @Override
  protected void onOpening() {
    notificationViews.setHidden(false);
    AnimationHelper.scaleInFromBottom(notificationViews.getView(), getOpenAnimation());
  }

  /**
   * The alert is requested to show with the given bundle payload
   */
  public void showAlert(Bundle alertInfo) {
    show(alertInfo);
  }

  public void show(Bundle alertInfo) {
    // The bundle is replaced on every show, so a tap always acts on the latest alert; a missing
    // title shows as empty text.
    alertData = alertInfo;
    marketingView.setMessage(alertData.getString("Alert_Title", ""));
    transitionTo(PresenterState.OPENING);
  }

  @Override
  public void onClick(View view) {
    // Clicks on the container or the view text both fall through to the url action.
    if (view.getId() == R.id.img_notification_close) {
      transitionTo(PresenterState.CLOSING);
    } else {
      String url = alertData.getString("url");
      String marketingTitle = context.getString(R.string.title_target_marketing);
      // With no url, a tap does nothing and the alert stays open until closed or timed out.
      if (!TextUtils.isEmpty(url)) {
        WebViewActivity.openUrl(context, marketingTitle, url, false);
        transitionTo(PresenterState.CLOSING);
        AnalyticsTracker2.getInstance().trackScreen("app/targeted-marketing");
      }
    }
  }

  @Override
  protected void onClosed() {
    notificationViews.setHidden(true);
  }

  @Override
  protected void onClosing() {
    // Closing reuses the same scale helper with the close animation from the base class.
    AnimationHelper.scaleInFromBottom(notificationViews.getView(), getCloseAnimation());
  }
}
