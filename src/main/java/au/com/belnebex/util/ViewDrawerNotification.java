/*
 * Supplies the live-stream drawer alert's title, button label and tap action to
 * NotificationController2, and falls back to built-in English strings when there is no context.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import au.com.belnebex.R;
import au.com.belnebex.ui.MainActivity;

/**
 * This notification is shown when a live video stream becomes available
 */
public class ViewDrawerNotification extends NotificationController2 {
  public ViewDrawerNotification(@NonNull View view, Context context) {
    super(view, context);
  }

  @Override
  protected void onCloseRequested() {
    // Opening the drawer needs a MainActivity, so in any other context the request does nothing.
    if (context instanceof MainActivity) {
      ((MainActivity) context).openLiveDrawer();
    }
  }

  @Override
  protected String getTitleText() {
    return context != null ? context.getString(R.string.ntf_title_live_drawer) : "LIVE STREAMING!";
  }

  @Override
  protected String getButtonText() {
    return context != null ? context.getString(R.string.ntf_btn_view_drawer) : "View";
  }
}
