/*
 * Drives a match alert banner through the state machine of NotificationPresenterBase. show stores
 * the bundle, sets the title and moves to OPENING, and reaching OPEN arms a five-second
 * auto-close. A tap on the close icon closes the alert. Any other tap reads fixture, match and
 * competition ids from the bundle, starts MatchDetailActivity with them, closes the alert and
 * records a screen view.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.view.NotificationMatchView;
import app.core.AnalyticsTracker2;
import views.ViewBinder;

/**
 * This view presenter handles displaying and animations associated with match alert notifications displayed on app.
 */
public class MatchAlertPresenter extends NotificationPresenterBase implements View.OnClickListener {
  private Context context;
  private Bundle alertData;

  private ViewBinder notificationViews;
  private NotificationMatchView matchView;

  private final Handler handler;
  /**
   * Posted once open; it only closes when the state is still OPEN.
   */
  private final Runnable hideRunnable = () -> autoCloseIfOpen();

  /**
   * @param alertContainer the root container of the alert presented on Screen
   * @param context the activity Context
   */
  public MatchAlertPresenter(View alertContainer, Context context) {
    this.context = context;
    notificationViews = new ViewBinder(alertContainer);
    // The container must itself be a NotificationMatchView, or this cast throws.
    matchView = (NotificationMatchView) alertContainer;

    notificationViews.getView().setOnClickListener(this);
    notificationViews.find(R.id.img_notification_close).getView().setOnClickListener(this);
    notificationViews.find(R.id.txt_notification_view).getView().setOnClickListener(this);

    // Bound to the constructing thread's Looper, so the presenter must be created on a thread that
    // has one.
    handler = new Handler();
  }

  private void autoCloseIfOpen() {
    if (getState() == PresenterState.OPEN) {
      transitionTo(PresenterState.CLOSING);
    }
  }

  @Override
  protected void onOpen() {
    handler.removeCallbacks(hideRunnable);
    // Removing first keeps a single pending auto-close, restarting the five-second count on each
    // open.
    handler.postDelayed(hideRunnable, 5000);
  }

  @Override
  protected void onOpening() {
    notificationViews.setHidden(false);
    AnimationHelper.scaleInFromBottom(notificationViews.getView(), getOpenAnimation());
  }

  public void showAlert(Bundle data) {
    show(data);
  }

  public void show(Bundle data) {
    // Replacing the bundle here means the click handler always reads the most recent alert's ids.
    alertData = data;
    matchView.setMessage(alertData.getString("Alert_Title", ""));
    transitionTo(PresenterState.OPENING);
  }

  @Override
  public void onClick(View view) {
    // close this view
    if (view.getId() == R.id.img_notification_close) {
      transitionTo(PresenterState.CLOSING);
    } else {
      // carry out the action that results from touching the alert
      String fixtureId = alertData.getString("fixtureId", "");
      // Missing ids default to empty strings, so the checks below never see null.
      String compId = alertData.getString("competitionId", "");
      String matchId = alertData.getString("matchId", "");

      // determine whether to process this alert
      if (fixtureId.equalsIgnoreCase("") && matchId.equalsIgnoreCase("")) {
        // A tap is ignored when both fixture and match id are empty; a competition id alone is not
        // enough, and the alert stays open.
        return;
      }

      // hasFlag stays false when compId is empty or not an integer such as "abc"; for "12" it
      // becomes CricketApp's isFlagSet(12).
      boolean hasFlag = false;
      if (!TextUtils.isEmpty(compId)) {
        try {
          CricketApp athe = CricketApp.getInstance();
          hasFlag = athe.isFlagSet(Integer.parseInt(compId));
        } catch (NumberFormatException nfe) {
          //un-parsable don't set flag
        }
      }

      // Ids are passed as strings and may be empty, except that fixture and match id cannot both
      // be empty here.
      MatchDetailActivity.builder()
          .setCompetitionId(compId)
          .setFixtureId(fixtureId)
          .setMatchId(matchId)
          .setFromNotification(Boolean.TRUE)
          .setSource("Notification")
          .setFlag(hasFlag)
          .start(context);

      // The alert closes only after the activity start has been requested.
      transitionTo(PresenterState.CLOSING);
      AnalyticsTracker2.getInstance().trackScreen("app/match-notification");
    }
  }

  @Override
  protected void onClosed() {
    notificationViews.setHidden(true);
  }

  @Override
  protected void onClosing() {
    AnimationHelper.scaleInFromBottom(notificationViews.getView(), getCloseAnimation());
  }
}
