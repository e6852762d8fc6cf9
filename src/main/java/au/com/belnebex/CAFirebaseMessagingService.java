/*
 * Receives Firebase Cloud Messaging callbacks and passes them to the push helper along with the
 * app instance. A new token triggers a token refresh and then a resync of Firebase topics to the
 * tags the tag manager holds as subscribed, so topic membership follows the stored tag choices.
 */
package au.com.belnebex;

import android.os.Handler;

import au.com.belnebex.util.AppUtils;

import app.core.PushTags;

import push.PushMessageHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.log.Logger;

import java.util.Set;

public class CAFirebaseMessagingService extends FirebaseMessagingService {

  private Handler handler = new Handler();

  @Override
  public void onMessageReceived(RemoteMessage message) {
    AppUtils.trackScreen("######## Remote Message");
    PushMessageHelper.handleRemoteMessage(CricketApp.getInstance(), message);
  }

  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);
    Logger.debug("CAFirebaseMessagingService", "@#$ : Refreshed token: " + s);
    PushMessageHelper.refreshToken(CricketApp.getInstance());

    // The tag resync relies on PushTags, which CricketApp.onCreate creates.
    if (s != null) {
      Set<String> map = PushTags.peekInstance().getTagManager().getSubscribedTags();
      PushTags.peekInstance().syncFirebaseTopics(map);
    }

    Logger.info("NEW_TOKEN", s);
  }
}
