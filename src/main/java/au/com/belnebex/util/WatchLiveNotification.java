/*
 * Supplies the live video alert's title, button label and tap action to NotificationController2,
 * and falls back to built-in English strings when context is null.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import au.com.belnebex.R;
import au.com.belnebex.ui.MainActivity;

/**
 * This notification is shown whenever a live video stream goes live
 */
public class WatchLiveNotification extends NotificationController2 {
  public WatchLiveNotification(@NonNull View view, Context context) {
    super(view, context);
  }

  @Override
  protected void onCloseRequested() {
    // The stored notificationData goes to MainActivity to start the stream, so outside a
    // MainActivity nothing is played.
    if (context instanceof MainActivity) {
      ((MainActivity) context).playLiveStreamBundle(notificationData);
    }
  }

  @Override
  protected String getTitleText() {
    return context != null ? context.getString(R.string.ntf_title_live_stream) : "WATCH LIVE!";
  }

  @Override
  protected String getButtonText() {
    return context != null ? context.getString(R.string.ntf_btn_watch_live) : "Watch Live";
  }
}
