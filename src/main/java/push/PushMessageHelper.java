package push;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.PushMessage;

import java.util.Map;

import app.core.PushNotificationReceiver;
import app.core.PushTags;

/**
 * Hands Firebase pushes to the app's push handling: the data of a message becomes the push bundle
 * (the notification's text, when it has one and the data names no alert, its alert).
 */
public final class PushMessageHelper {

    private static final PushNotificationReceiver receiver = new PushNotificationReceiver();

    private PushMessageHelper() {
    }

    public static void handleRemoteMessage(Context context, RemoteMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        RemoteMessage.Notification notification = message.getNotification();
        if (!bundle.containsKey("alert") && notification != null) {
            bundle.putString("alert", notification.getBody() != null ? notification.getBody() : notification.getTitle());
        }
        if (!bundle.containsKey("sendId")) {
            bundle.putString("sendId", message.getMessageId());
        }
        receiver.onPushReceived(new PushMessage(bundle), false);
    }

    /**
     * A new token is subscribed to the followed tags again.
     */
    public static void refreshToken(Context context) {
        PushTags.peekInstance().resyncTags();
    }
}
