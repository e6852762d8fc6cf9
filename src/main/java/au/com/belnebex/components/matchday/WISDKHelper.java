/*
 * Handles push messages from two fixed provider ids and turns them into system notifications.
 * handleRemoteMessage converts the message data to a Bundle, builds a VideoNotification from it
 * and posts either a custom-layout or a plain notification. It also keeps a newest-first list of
 * notifications, persisted as JSON in FilterPreferences. The single eagerly created instance loads
 * that stored list when the class is first used, so the application context must already be
 * available then. addNotification, saveNotifications and readNotificationList share
 * notificationList, and every save writes it out and then replaces it with a freshly read copy.
 */
package au.com.belnebex.components.matchday;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.VideoNotification;
import au.com.belnebex.api.model.VideoNotificationList;
import au.com.belnebex.preferences.FilterPreferences;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;

import app.logging.AppLogger;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@Instrumented
public class WISDKHelper {

    /**
     * Deep link prefixes; the value is compared against a lowercased link, so it must stay
     * lowercase.
     */
    public static enum DEEPLINKS {
        REWARDS("#reward");

        String mValue;

        DEEPLINKS(String name) {
            mValue = name;
        }
    }

    /**
     * Routing result of getNotificationType: REWARDS for a rewards deep link, WEBVIEW for an
     * external media url without such a link, NONE otherwise.
     */
    public static enum Type {
        NONE,
        WEBVIEW,
        REWARDS
    }

    private final static String TAG = WISDKHelper.class.getSimpleName();

    /**
     * Created when the class loads, which runs loadNotifications and reads preferences through
     * CricketApp.getAppContext().
     */
    private static WISDKHelper INSTANCE = new WISDKHelper();

    /**
     * Set to true by buildNotification whenever it stores a notification; only setVideoShown
     * clears it.
     */
    private boolean videoShown;

    /**
     * Stored notifications, newest first; null until something has been saved, or when preferences
     * hold no list.
     */
    private VideoNotificationList notificationList;

    /**
     * Used as the notify id for both notification kinds and as the PendingIntent request code for
     * video ones; it is incremented after each post, so each new notification gets its own slot
     * instead of replacing the previous one.
     */
    private int notificationId = 0;

    public void onNewToken(String token) {
    }

    private WISDKHelper() {

        loadNotifications();
    }

    public static WISDKHelper getInstance() {
        return INSTANCE;
    }

    private void loadNotifications() {

        notificationList = readNotificationList();
    }


    /**
     * Deserializes the JSON list held in FilterPreferences and returns null when nothing is
     * stored, leaving callers to create a list lazily.
     */
    private VideoNotificationList readNotificationList() {

        FilterPreferences prefs = FilterPreferences.getInstance(CricketApp.getAppContext());

        Gson gson = new Gson();

        String serializedlist = prefs.getVideoNotifications();

        if (!TextUtils.isEmpty(serializedlist)) {

            VideoNotificationList temp = GsonInstrumentation.fromJson(gson, serializedlist, VideoNotificationList.class);

            return temp;

        } else {

            return null;
        }

    }


    /**
     * Builds an ISO-8601 style string with a literal Z suffix. The calendar and the formatter are
     * both set to UTC, so the device time zone does not shift the result.
     */
    public static String currentUtcTimestamp() {


        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);

        Date currentLocalTime = cal.getTime();

        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        date.setTimeZone(TimeZone.getTimeZone("UTC"));


        String localTime = date.format(currentLocalTime);

        return localTime;

    }


    /**
     * Writes the list only when it exists, but always reloads afterwards, so notificationList ends
     * up as the deserialized copy rather than the object just edited.
     */
    private void saveNotifications() {

        if (notificationList != null) {

            FilterPreferences prefs = FilterPreferences.getInstance(CricketApp.getAppContext());


            Gson gson = new Gson();

            String serializedlist = GsonInstrumentation.toJson(gson, notificationList);

            prefs.setVideoNotifications(serializedlist);


        }

        notificationList = readNotificationList();


    }

    public boolean isVideoShown() {
        return videoShown;
    }


    /**
     * Fetches and decodes an image synchronously and returns null on any failure, such as a
     * malformed url or a network error. The stream is closed in the inner finally and the
     * connection is dropped in the outer one, even when decoding throws.
     */
    public static Bitmap downloadBitmap(String url) {


        HttpURLConnection conn = null;
        try {

            final URL aURL = new URL(url);
            // The connection is wrapped for performance monitoring before use; a url that does not
            // yield an HttpURLConnection fails the cast, lands in the generic catch and returns
            // null.
            conn = (HttpURLConnection) URLConnectionInstrumentation.openConnection((URLConnection) FirebasePerfUrlConnection.instrument(aURL.openConnection()));
            conn.setDoInput(true);
            conn.connect();
            final InputStream in = conn.getInputStream();
            final Bitmap bmp;
            try {
                bmp = BitmapFactoryInstrumentation.decodeStream(in);
            } finally {
                in.close();
            }


            return bmp;


        } catch (final MalformedURLException e) {


            e.printStackTrace();
        } catch (final IOException e) {

            e.printStackTrace();
        } catch (final Exception e) {

            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * True only when the bundle carries a non-empty media_external_url; a null bundle yields
     * false.
     */
    public static boolean hasExternalUrl(Bundle extras) {
        if (extras != null) {

            String news_article_url = extras.getString("media_external_url");

            return !TextUtils.isEmpty(news_article_url);

        } else {

            return false;
        }
    }

    public void setVideoShown(boolean videoShown) {
        this.videoShown = videoShown;
    }

    /**
     * Stamps a missing publish date with the current UTC time and creates the outer and inner
     * lists if absent. It inserts at index 0 to keep the newest first, then persists.
     */
    public void addNotification(VideoNotification notification) {

        if (TextUtils.isEmpty(notification.publishDate)) {
            notification.publishDate = currentUtcTimestamp();
        }

        if (notificationList == null) {
            notificationList = new VideoNotificationList();
        }

        if (notificationList.notifications == null) {
            notificationList.notifications = new ArrayList<>();
        }

        notificationList.notifications.add(0, notification);

        saveNotifications();
    }

    /**
     * Accepts only the two fixed ids, compared case-insensitively; null or empty ids are rejected.
     */
    private static boolean isWisdkProvider(String providerId) {
        return !TextUtils.isEmpty(providerId) && ("5be9014bc8ded803bb16ccfc".equalsIgnoreCase(providerId) || "5bb8ab5a71ca3d03fef58ed8".equalsIgnoreCase(providerId));
    }


    /**
     * Applies the same provider check as handleRemoteMessage, but to a Bundle such as intent
     * extras; a null bundle gives false.
     */
    public static boolean isWisdkBundle(Bundle bundle) {
        if (bundle != null) {
            String providerId = bundle.getString("provider_id");
            AppLogger.debug(TAG, "Provider id for WISDK:::" + providerId);
            return isWisdkProvider(providerId);
        }

        return false;
    }

    public static Type getNotificationType(Bundle bundle) {
        Type type = Type.NONE;
        // The link is trimmed and lowercased before the prefix test, so " #Rewards/x " becomes
        // "#rewards/x" and yields REWARDS.
        String deepLink = bundle.getString("deep_link", "").trim();
        if (!TextUtils.isEmpty(deepLink) && deepLink.toLowerCase(Locale.US).startsWith(DEEPLINKS.REWARDS.mValue)) {
            type = Type.REWARDS;
        }
        // Without a rewards deep link, an external media url opens in a web view
        return type == Type.NONE && hasExternalUrl(bundle) ? Type.WEBVIEW : type;
    }


    /**
     * Returns false for a missing message or for a provider outside the two accepted ids, leaving
     * the message to other handlers. Otherwise it records the notification, posts one and returns
     * true.
     */
    public boolean handleRemoteMessage(RemoteMessage remoteMessage, Context context) {

        if (remoteMessage == null || remoteMessage.getData() == null) {
            return false;
        }

        Map<String, String> data = remoteMessage.getData();

        String providerId = data.get("provider_id");
        AppLogger.debug(TAG, "Provider id for WISDK:::" + providerId);
        if (!isWisdkProvider(providerId)) {
            return false;
        }

        Bundle bundle = toBundle(data);

        // buildNotification also stores the notification and sets videoShown, both before anything
        // is displayed.
        VideoNotification vm = buildNotification(bundle);


        if (!TextUtils.isEmpty(vm.videoUrl)) {

            showVideoNotification(context, bundle);

        } else {

            showTextNotification(context, vm.title, vm.summary);
        }

        return true;
    }

    /**
     * Missing fields are replaced by placeholder text, except the deep link, which falls back to
     * empty. The result is saved to the persisted list whenever videoUrl is non-empty.
     */
    public VideoNotification buildNotification(Bundle bundle) {


        String title = bundle.getString("title") != null ? bundle.getString("title") : "Title not set";
        String summary = bundle.getString("detail") != null ? bundle.getString("detail") : "Summary Not Set";
        String videoUrl = bundle.getString("media_external_url") != null ? bundle.getString("media_external_url") : "Video Url Not Set";
        String thumbnailUrl = bundle.getString("media_thumbnail_url") != null ? bundle.getString("media_thumbnail_url") : "Thumbnail Url Not Set";
        String duration = bundle.getString("duration") != null ? bundle.getString("duration") : "Duration Not Set";
        String furtherInfoUrl = bundle.getString("deep_link") != null ? bundle.getString("deep_link", "") : "";

        VideoNotification vm = new VideoNotification();
        vm.title = title;
        vm.summary = summary;
        vm.videoUrl = videoUrl;
        vm.thumbnailUrl = thumbnailUrl;
        vm.duration = duration;
        vm.furtherInfo = furtherInfoUrl;

        if (!TextUtils.isEmpty(videoUrl)) {
            addNotification(vm);
            videoShown = true;
        }

        return vm;
    }

    /**
     * Posts a notification with custom collapsed and expanded layouts showing the thumbnail, title
     * and detail. Tapping it opens SplashActivity in a fresh task, with the whole message bundle
     * as extras.
     */
    private void showVideoNotification(Context context, Bundle bundle) {

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = bundle.getString("title", "");
        String thumbnailUrl = bundle.getString("media_thumbnail_url", "");
        String detail = bundle.getString("detail", "");

        RemoteViews expandedViews = new RemoteViews(context.getPackageName(), R.layout.notification_expanded);
        // The thumbnail is downloaded twice, once per layout; a failed download leaves a null
        // bitmap in the view.
        expandedViews.setImageViewBitmap(R.id.notification_large_icon, downloadBitmap(thumbnailUrl));
        expandedViews.setTextViewText(R.id.content_title, title);
        expandedViews.setTextViewText(R.id.content_summary, detail);

        RemoteViews collapsedViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        collapsedViews.setImageViewBitmap(R.id.notification_small_icon, downloadBitmap(thumbnailUrl));
        collapsedViews.setTextViewText(R.id.content_title, title);
        collapsedViews.setTextViewText(R.id.content_summary, detail);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Select");
        notificationBuilder.setSmallIcon(R.drawable.ic_notify);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(detail);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
        notificationBuilder.setCustomContentView(collapsedViews);
        notificationBuilder.setCustomBigContentView(expandedViews);
        // This second setContentIntent replaces the MainActivity intent set above, so taps go to
        // SplashActivity.
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setChannelId("CH_INTERRUPT_SDK");
        notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels exist only from Android O; the channel is created before every
        // post so the channel id set on the builder resolves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("CH_INTERRUPT_SDK", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
        notificationId++;

    }

    /**
     * Plain-text variant that shows only the title and summary; tapping it opens MainActivity.
     */
    private void showTextNotification(Context context, String title, String summary) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Select");
        notificationBuilder.setSmallIcon(R.drawable.ic_notify);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(summary);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
        notificationBuilder.setChannelId("CH_INTERRUPT_SDK");
        notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("CH_INTERRUPT_SDK", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
        notificationId++;
    }

    /**
     * Copies each string pair of the message data into a Bundle, so the same extras can feed the
     * intent and the notification builders.
     */
    private Bundle toBundle(Map<String, String> dataMap) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }


}
