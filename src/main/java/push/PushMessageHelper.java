/*
 * handleRemoteMessage copies the message's data into a Bundle and fills in alert and sendId only
 * when the data lacks them. It then wraps the Bundle as an Airship PushMessage and posts a
 * notification only when it has alert text. In every case it then passes the push to one shared
 * PushNotificationReceiver, saying whether a notification was posted. postNotification uses the
 * sendId for both the notification id and the tap's request code. refreshToken just asks PushTags
 * to resync.
 */
package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import java.util.Map;

import app.core.PushNotificationReceiver;
import app.core.PushTags;
import au.com.belnebex.IntentReceiver;
import au.com.belnebex.R;

/**
 * Hands Firebase pushes to the app's push handling: the data of a message becomes the push bundle
 * (the notification's text, when it has one and the data names no alert, its alert). A push with an
 * alert is posted as a notification, whose tap reaches IntentReceiver as an opened push.
 */
public final class PushMessageHelper {

    private static final String CHANNEL_ID = "alerts";

    /**
     * One receiver serves every message.
     */
    private static final PushNotificationReceiver receiver = new PushNotificationReceiver();

    private PushMessageHelper() {
    }

    public static void handleRemoteMessage(Context context, RemoteMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        RemoteMessage.Notification notification = message.getNotification();
        // An alert in the data wins; otherwise the body is used, or the title when the body is
        // null, e.g. a title "Wicket" with no body gives alert "Wicket".
        if (!bundle.containsKey("alert") && notification != null) {
            bundle.putString("alert", notification.getBody() != null ? notification.getBody() : notification.getTitle());
        }
        // The message id stands in only when the data names no sendId.
        if (!bundle.containsKey("sendId")) {
            bundle.putString("sendId", message.getMessageId());
        }
        PushMessage push = new PushMessage(bundle);
        // Pushes without alert text are still handed on below, with posted false.
        boolean posted = !TextUtils.isEmpty(push.getAlert());
        if (posted) {
            postNotification(context, push);
        }
        receiver.onPushReceived(push, posted);
    }

    private static void postNotification(Context context, PushMessage push) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created with high importance, so alerts can appear as heads-up
            // notifications.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.settings_notifications), NotificationManager.IMPORTANCE_HIGH));
        }
        // The same sendId gives the same id, so a repeated push replaces its notification; without
        // one the current time, cut to an int, is used.
        int id = push.getSendId() != null ? push.getSendId().hashCode() : (int) System.currentTimeMillis();
        Intent opened = new Intent(context, IntentReceiver.class)
                .setAction(PushManager.ACTION_NOTIFICATION_OPENED)
                .putExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE, push.getPushBundle())
                .putExtra(PushManager.EXTRA_NOTIFICATION_ID, id);
        // Using the id as request code gives each notification its own PendingIntent carrying its
        // own bundle; FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // AutoCancel removes the notification when tapped; BigTextStyle shows the whole alert when
        // expanded.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(push.getAlert())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(push.getAlert()))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }

    /**
     * A new token is subscribed to the followed tags again.
     */
    public static void refreshToken(Context context) {
        PushTags.peekInstance().resyncTags();
    }
}
