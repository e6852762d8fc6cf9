/*
 * Rebuilds the whole notification on each call to showNotification and keeps the service in the
 * foreground with it under one fixed id, so each call replaces the last. hideNotification leaves
 * the foreground and cancels that id. Both the tap and the button are service intents back to
 * StreamingRadioService, each with its own action and request code. launchRadioScreen is how the
 * service opens MainActivity.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import au.com.belnebex.service.StreamingRadioService;
import au.com.belnebex.ui.MainActivity;

/**
 * The radio's ongoing notification: the station, whether it plays, buffers or is paused, a button
 * that toggles playback and a tap that opens the app on the radio.
 */
public final class NotificationHelper {

    /**
     * Created on each show; creating a channel that exists again leaves its user settings as they
     * are.
     */
    private static final String CHANNEL_ID = "radio";
    /**
     * Shared by startForeground and cancel, so there is only ever one radio notification.
     */
    private static final int NOTIFICATION_ID = 7001;

    private NotificationHelper() {
    }

    public static void showNotification(StreamingRadioService service, String action, Bundle extras) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW));
        }
        // State comes from the action's suffix: one ending "BUFFERING_NOTIFICATION" gives
        // "Buffering", and anything not paused or buffering counts as playing. With a title the
        // text reads e.g. "Buffering: " plus the title, otherwise just the state.
        boolean paused = action.endsWith("PAUSED_NOTIFICATION");
        String state = paused ? "Paused" : action.endsWith("BUFFERING_NOTIFICATION") ? "Buffering" : "Playing";
        String station = extras == null ? null : extras.getString("RadioName");
        String title = extras == null ? null : extras.getString("ContentText");
        // The icons show what the button will do (play while paused, pause otherwise); only the
        // paused notification is not ongoing, so it can be swiped away.
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(station != null ? station : "Radio")
                .setContentText(title != null ? state + ": " + title : state)
                .setOngoing(!paused)
                .setContentIntent(serviceIntent(service, "au.com.belnebex.ACTION_LAUNCH_RADIO_SCREEN", 1))
                .addAction(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                        paused ? "Play" : "Pause", serviceIntent(service, "RadioToggle", 2))
                .build();
        // Calling this again with the same id updates the notification in place.
        service.startForeground(NOTIFICATION_ID, notification);
    }

    public static void hideNotification(StreamingRadioService service) {
        // STOP_FOREGROUND_REMOVE takes the notification down with the foreground state; cancel
        // then clears the id as well.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Opens the main screen with the radio's extras; a main screen that already runs is brought
     * to the front rather than started again.
     */
    public static void launchRadioScreen(StreamingRadioService service, Bundle extras, boolean mainRunning) {
        Intent intent = new Intent(service, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A running main screen is reordered to the front; otherwise CLEAR_TOP removes activities
        // above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | (mainRunning ? Intent.FLAG_ACTIVITY_REORDER_TO_FRONT : Intent.FLAG_ACTIVITY_CLEAR_TOP));
        service.startActivity(intent);
    }

    private static PendingIntent serviceIntent(StreamingRadioService service, String action, int requestCode) {
        Intent intent = new Intent(service, StreamingRadioService.class).setAction(action);
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent; FLAG_IMMUTABLE
        // stops the receiver from altering the intent.
        return PendingIntent.getService(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
