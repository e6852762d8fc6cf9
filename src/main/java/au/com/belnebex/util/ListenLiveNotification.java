/*
 * Supplies the live radio alert's title, button label and tap action to NotificationController2,
 * and falls back to built-in English strings when there is no context.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import au.com.belnebex.R;
import au.com.belnebex.ui.MainActivity;

/**
 * This notification is shown whenever a live radio stream goes live
 */
public class ListenLiveNotification extends NotificationController2 {
  public ListenLiveNotification(@NonNull View view, Context c) {
    super(view, c);
  }

  @Override
  protected void onCloseRequested() {
    // Only a MainActivity can play the radio bundle, so in any other context the request does
    // nothing.
    if (context instanceof MainActivity) {
      ((MainActivity) context).playLiveRadioBundle(notificationData);
    }
  }

  @Override
  protected String getTitleText() {
    return context != null ? context.getString(R.string.ntf_title_live_radio) : "LISTEN LIVE!";
  }

  @Override
  protected String getButtonText() {
    return context != null ? context.getString(R.string.ntf_btn_listen) : "Listen Live";
  }
}
