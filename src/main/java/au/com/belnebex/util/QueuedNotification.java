/*
 * Holds error messages in a first-in, first-out queue and shows them one at a time. enqueue adds a
 * message and asks for the CLOSED state, and onClosed reopens while messages remain. onOpening
 * takes the next message into the title and content views. onOpen then starts a 5-second timer
 * that requests closing, which leads back to onClosed.
 */
package au.com.belnebex.util;

import android.os.Handler;
import android.view.View;

import au.com.belnebex.R;

import views.ViewBinder;
import errors.ErrorCallback;

import java.util.LinkedList;
import java.util.Queue;

/**
 * This notification queues messages and shows them one after another.
 */
public class QueuedNotification extends NotificationPresenterBase {
  private final ViewBinder viewHolder;
  private final Handler handler;
  private final Runnable autoCloseTask;
  private final Queue<ErrorCallback> messageQueue;

  public QueuedNotification(View view) {
    viewHolder = new ViewBinder(view);
    messageQueue = new LinkedList<>();
    handler = new Handler();
    autoCloseTask = () -> {
      requestClose();
    };
  }

  @Override
  protected void onClosed() {
    viewHolder.setVisible(true);
    if (messageQueue.size() > 0) {
      // The size check stops onOpening from polling an empty queue, where poll would return null.
      transitionTo(PresenterState.OPENING);
    }
  }

  @Override
  protected void onOpen() {
    handler.removeCallbacks(autoCloseTask);
    // Any pending close is removed first, so each message gets its own full 5 seconds.
    handler.postDelayed(autoCloseTask, 5000);
  }

  @Override
  protected void onOpening() {
    ErrorCallback message = messageQueue.poll();
    viewHolder.findView(R.id.txt_title).setText(message.getTitle());
    viewHolder.findView(R.id.txt_content).setText(message.getMessage());
    viewHolder.setVisible(false);
    AnimationHelper.scaleInFromTop(viewHolder.getView(), getOpenAnimation());
  }

  @Override
  protected void onClosing() {
    AnimationHelper.scaleInFromTop(viewHolder.getView(), getCloseAnimation());
  }

  /**
   * Enqueues an error message to display in the notification.
   *
   * @param message The error message to display
   */
  public void showError(ErrorCallback message) {
    enqueue(message);
  }

  public void enqueue(ErrorCallback message) {
    messageQueue.add(message);
    transitionTo(PresenterState.CLOSED);
  }

  private void requestClose() {
    transitionTo(PresenterState.CLOSING);
  }
}
