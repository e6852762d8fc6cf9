package au.com.belnebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.RadioNotificationDummyActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.ui.ViewersVerdictActivity;
import au.com.belnebex.ui.WebViewActivity;
import au.com.belnebex.util.AppUtils;

import app.log.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the class that will be used to Intercept notifications and handle the data
 */
public class IntentReceiver extends AirshipReceiver {

    /**
     * The fully qualified class name, so log lines include the package.
     */
    private static final String logTag = IntentReceiver.class.getName();

    /**
     * Processes the received bundle. If requested the activity will be launched.
     *
     * @param context the Context
     * @param bundle  the notification bundle
     * @param title   the alert title
     * @param actionToPerform 2 launches an activity, 3 broadcasts the notification
     */
    public static void dispatchBundle(Context context, Bundle bundle, String title, int actionToPerform) {
        Logger.debug(logTag, "static onReceive/bundle++");
        Intent siteIntent = new Intent();
        // This writes the title into the caller's bundle too, so the bundle passed in is changed
        // after the call.
        bundle.putString("Alert_Title", title);
        // The intent's extras become every key of the bundle, including Alert_Title, so
        // createAlertInfoBundle later copies the title as well.
        siteIntent.putExtras(bundle);
        siteIntent.putExtra("Alert_Title", title);
        // Only 2 and 3 do anything; any other action value falls through and only logs.
        switch (actionToPerform) {
            case 3: // show notification
                int notificationId = siteIntent.getIntExtra(
                    "com.urbanairship.push.NOTIFICATION_ID", 0);
                broadcastNotifications(siteIntent);
                break;
            case 2: // launch activity
                Intent activeIntent = createActiveIntent(siteIntent, context);
                // A null intent means the extras named no known notification kind, so tapping such
                // a notification opens nothing.
                if (activeIntent != null) {
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK, or Android throws an AndroidRuntimeException from
                    // startActivity.
                    activeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UAirship.shared();
                    UAirship.getApplicationContext().startActivity( activeIntent );

                }
                break;
        }
        Logger.debug(logTag, "static onReceive/bundle--");
    }

    /**
     * Creates an appropriate Intent based on the type of notification
     *
     * @param intent  intent from broadcaster
     * @param context context of triggering service
     * @return returns an intent to launch in case of active app
     * or an intent to open the app via SplashActivity in case of
     * inactive app
     */
    private static Intent createActiveIntent(Intent intent, Context context) {
        Logger.debug(logTag, "static createActiveIntent++");
        Intent returnIntent = null;
        // A "link" extra wins over "typeId", so a push carrying both is handled as a viewers
        // verdict.
        if (intent.hasExtra("link")) {
            returnIntent = createVerdictsIntent(intent);
        } else if (intent.hasExtra("typeId")) {
            // The type is compared as text. "1" to "5", "7", "8" and "9" are handled, and any
            // other value such as "6" leaves the result null. The values are distinct, so the
            // branch order does not matter.
            String type = intent.getStringExtra("typeId");
            Logger.info(logTag, "typeId::" + type);
            if (type.equals("1")) {// Match Notification
                returnIntent = createMatchNotificationIntent(intent);
            } else if (type.equals("2")) {//News Notification
                returnIntent = createNewsNotificationIntent(intent);
            } else if (type.equals("3")) {//Video Highlight Notification
                returnIntent = createVideoHighlightNotificationIntent(intent);
            } else if (type.equals("4")) {//Target Marketing Notification
                returnIntent = createTargetMarketingNotificationIntent(intent, context);
            } else if (type.equals("5")) {//Subscription Notification
                returnIntent = createSubscriptionNotificationIntent(intent, context);
            } else if (type.equals("7")) {//Live Stream Notification
                returnIntent = createLiveStreamNotificationIntent(intent, context);
            } else if (type.equals("9")) {//Live Radio Notification
                returnIntent = createLiveRadioNotificationIntent(intent, context);
            } else if (type.equals("8")) {//Live Drawer Notification
                returnIntent = createLiveDrawerNotificationIntent(intent, context);
            }
        }
        Logger.debug(logTag, "static createActiveIntent--");
        return returnIntent;
    }

    /**
     * This method should be called to create an intent to check the viewerss verdict.
     *
     * @param siteIntent the intent that was broadcasted by the service
     * @return returns an intent to launch the app
     */
    private static Intent createVerdictsIntent(Intent siteIntent) {
        Logger.debug(logTag, "static createVerdictsIntent++");
        String link = siteIntent.getStringExtra("link");
        String queryString = siteIntent.getStringExtra("qs");
        String showVerdicts = siteIntent.getStringExtra("show");

        boolean isMainActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        boolean isMatchDetailActivityRunning = AppUtils
            .isActivityRunning(ViewersVerdictActivity.class);

        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        // When that screen is already running, the dummy activity is started with no alert bundle
        // attached. Otherwise the app is entered through SplashActivity carrying the alert data.
        if (isMatchDetailActivityRunning) {
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                RadioNotificationDummyActivity.class);
        } else {
            newIntent.putExtra("action", "show_ca_notifications");
            // This key matches the one broadcastViewersVerdictNotification uses, so launch and
            // broadcast hand the alert over under the same name; rename both or neither.
            newIntent.putExtra("Alert_Verdict_Bundle_ID",
                createAlertInfoBundle(siteIntent));
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                SplashActivity.class);
        }
        Logger.debug(logTag, "static createVerdictsIntent--");
        return newIntent;
    }

    /**
     * Creates an intent to show a match notification, depending on whether
     * the match detail screen is running.
     *
     * @param siteIntent site intent
     * @return returns the intent
     */
    private static Intent createMatchNotificationIntent(Intent siteIntent) {
        Logger.debug(logTag, "static createMatchNotificationIntent++");
        String matchID = siteIntent.getStringExtra("matchId");
        String seriesId = siteIntent.getStringExtra("seriesId");

        boolean isSplashActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        boolean isMatchDetailActivityRunning = AppUtils
            .isActivityRunning(MatchDetailActivity.class);

        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        // Same split as the verdict case: a running match screen gets the dummy activity,
        // otherwise SplashActivity with the alert under Alert_Match_Bundle_ID.
        if (isMatchDetailActivityRunning) {
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                RadioNotificationDummyActivity.class);
        } else {
            newIntent.putExtra("action", "show_ca_notifications");
            newIntent.putExtra("Alert_Match_Bundle_ID",
                createAlertInfoBundle(siteIntent));
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                SplashActivity.class);
        }
        Logger.debug(logTag, "static createMatchNotificationIntent--");
        return newIntent;
    }

    /**
     * Creates an intent to show a news notification, depending on whether
     * the news article screen is running.
     *
     * @param siteIntent site intent
     * @return returns the intent
     */
    private static Intent createNewsNotificationIntent(Intent siteIntent) {
        Logger.debug(logTag, "static createNewsNotificationIntent++");
        if (siteIntent.hasExtra("id")) {
            String newsId = siteIntent.getStringExtra("id");
        }
        boolean isSplashActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        boolean isArticleDetailRunning = AppUtils
            .isActivityRunning(NewsArticleActivity.class);

        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        // A running article screen gets the dummy activity; otherwise SplashActivity receives the
        // alert under Alert_News_Bundle_ID.
        if (isArticleDetailRunning) {
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                RadioNotificationDummyActivity.class);
        } else {
            newIntent.putExtra("action", "show_ca_notifications");
            newIntent.putExtra("Alert_News_Bundle_ID",
                createAlertInfoBundle(siteIntent));
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                SplashActivity.class);
        }
        Logger.debug(logTag, "static createNewsNotificationIntent--");
        return newIntent;
    }

    /**
     * Creates an intent to show a video highlight notification, depending on
     * whether the video player is running.
     *
     * @param siteIntent site intent
     * @return returns the intent
     */
    private static Intent createVideoHighlightNotificationIntent(Intent siteIntent) {
        Logger.debug(logTag, "static createVideoHighlightNotificationIntent++");
        boolean isSplashActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        boolean isVideoPlayingRunning = AppUtils
            .isActivityRunning(VideoPlayerActivity.class);
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        // A running player gets the dummy activity; otherwise SplashActivity receives the alert
        // under Alert_Video_Highlight_Bundle_ID.
        if (isVideoPlayingRunning) {
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                RadioNotificationDummyActivity.class);
        } else {
            newIntent.putExtra("action", "show_ca_notifications");
            newIntent.putExtra("Alert_Video_Highlight_Bundle_ID",
                createAlertInfoBundle(siteIntent));
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                SplashActivity.class);
        }
        Logger.debug(logTag, "static createVideoHighlightNotificationIntent--");
        return newIntent;
    }

    /**
     * Creates an intent to show a target marketing notification, depending on
     * whether the web view is running.
     *
     * @param siteIntent site intent
     * @return returns the intent
     */
    private static Intent createTargetMarketingNotificationIntent(Intent siteIntent, Context context) {
        Logger.debug(logTag, "static createTargetMarketingNotificationIntent++");
        boolean isSplashActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        boolean isWebViewRunning = AppUtils
            .isActivityRunning(WebViewActivity.class);
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        if (isWebViewRunning) {
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                RadioNotificationDummyActivity.class);
        } else {
            newIntent.putExtra("action", "show_ca_notifications");
            // This key keeps the word "Video" and is shared with
            // broadcastTargetMarketingNotifications; changing it on one side only splits the two
            // paths.
            newIntent.putExtra("Alert_Video_Target_Marketing_Bundle_ID",
                createAlertInfoBundle(siteIntent));
            UAirship.shared();
            newIntent.setClass(UAirship.getApplicationContext(),
                SplashActivity.class);
        }
        Logger.debug(logTag, "static createTargetMarketingNotificationIntent--");
        return newIntent;
    }

    /**
     * Creates an intent that opens the app via the splash screen for a
     * subscription notification.
     *
     * @param siteIntent site intent
     * @return returns the intent
     */
    private static Intent createSubscriptionNotificationIntent(Intent siteIntent, Context context) {
        Logger.debug(logTag, "static createSubscriptionNotificationIntent++");
        boolean isSplashActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        // Unlike types 1 to 4, this type never checks for a running screen and always goes through
        // SplashActivity.
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        newIntent.putExtra("action", "show_ca_notifications");
        newIntent.putExtra("Alert_Subscription_Bundle_ID",
            createAlertInfoBundle(siteIntent));
        UAirship.shared();
        newIntent.setClass(UAirship.getApplicationContext(),
            SplashActivity.class);
        Logger.debug(logTag, "static createSubscriptionNotificationIntent--");
        return newIntent;
    }

    /**
     * Creates an intent that opens the app via the splash screen for a
     * live stream notification.
     *
     * @param siteIntent site intent
     * @return returns the intent
     */
    private static Intent createLiveStreamNotificationIntent(Intent siteIntent, Context context) {
        Logger.debug(logTag, "static createSubscriptionNotificationIntent++");
        boolean isSplashActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        // Always routed through SplashActivity, with no running-screen check, as for
        // subscriptions.
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        newIntent.putExtra("action", "show_ca_notifications");
        newIntent.putExtra("Alert_Live_Stream_Bundle_ID",
            createAlertInfoBundle(siteIntent));
        UAirship.shared();
        newIntent.setClass(UAirship.getApplicationContext(),
            SplashActivity.class);
        Logger.debug(logTag, "static createSubscriptionNotificationIntent--");
        return newIntent;
    }

    /**
     * Creates an intent that opens the app via the splash screen for a
     * live radio notification.
     *
     * @param siteIntent site intent
     * @return returns the intent
     */
    private static Intent createLiveRadioNotificationIntent(Intent siteIntent, Context context) {
        Logger.debug(logTag, "static createSubscriptionNotificationIntent++");
        boolean isSplashActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        // Always routed through SplashActivity, with no running-screen check, as for
        // subscriptions.
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        newIntent.putExtra("action", "show_ca_notifications");
        newIntent.putExtra("Alert_Live_Radio_Bundle_ID",
            createAlertInfoBundle(siteIntent));
        UAirship.shared();
        newIntent.setClass(UAirship.getApplicationContext(),
            SplashActivity.class);
        Logger.debug(logTag, "static createSubscriptionNotificationIntent--");
        return newIntent;
    }

    /**
     * Creates an intent that opens the app via the splash screen for a
     * live drawer notification.
     *
     * @param siteIntent site intent
     * @return returns the intent
     */
    private static Intent createLiveDrawerNotificationIntent(Intent siteIntent, Context context) {
        Logger.debug(logTag, "static createSubscriptionNotificationIntent++");
        boolean isSplashActivityRunning = AppUtils
            .isActivityRunning(MainActivity.class);
        // Always routed through SplashActivity, with no running-screen check, as for
        // subscriptions.
        Intent newIntent = new Intent(Intent.ACTION_MAIN);
        newIntent.putExtra("action", "show_ca_notifications");
        newIntent.putExtra("Alert_Live_Drawer_Bundle_ID",
            createAlertInfoBundle(siteIntent));
        UAirship.shared();
        newIntent.setClass(UAirship.getApplicationContext(),
            SplashActivity.class);
        Logger.debug(logTag, "static createSubscriptionNotificationIntent--");
        return newIntent;
    }

    //Broadcast section

    /**
     * Broadcasts a viewers verdict notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastViewersVerdictNotification(Intent intent) {
        Logger.debug(logTag, "static broadcastViewersVerdictNotification++");

        // Every broadcast uses this one action, which must equal the filter built in
        // registerNotificationReceiver. Receivers tell the kinds apart only by which
        // Alert_*_Bundle_ID extra is present.
        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_Verdict_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
        Logger.debug(logTag, "static broadcastViewersVerdictNotification--");
    }

    /**
     * Broadcast all notifications to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastNotifications++");
        // As in createActiveIntent, "link" takes precedence over "typeId", so broadcast and launch
        // classify a push the same way.
        if (intent.hasExtra("link")) {
            broadcastViewersVerdictNotification(intent);
        } else if (intent.hasExtra("typeId")) {
            // Prefixing with "" turns a missing or non-String typeId into the text "null". That
            // matches no case, so nothing is broadcast and no exception is thrown.
            String type = "" + intent.getStringExtra("typeId");
            if (type.equals("1")) {// Match Notification
                broadcastMatchNotifications(intent);
            } else if (type.equals("2")) {//News Notification
                broadcastNewsNotifications(intent);
            } else if (type.equals("3")) {//Video Highlight Notification
                broadcastVideoHighlightNotifications(intent);
            } else if (type.equals("4")) {//Target Marketing Notification
                broadcastTargetMarketingNotifications(intent);
            } else if (type.equals("5")) {//Subscription Notification
                broadcastSubscriptionNotifications(intent);
            } else if (type.equals("7")) {//Live Stream Notification
                broadcastLiveStreamNotifications(intent);
            } else if (type.equals("9")) {//Live Radio Notification
                broadcastLiveRadioNotifications(intent);
            } else if (type.equals("8")) {//Live Drawer Notification
                broadcastLiveDrawerNotifications(intent);
            }
        }
        Logger.debug(logTag, "static broadcastNotifications--");
    }

    /**
     * Broadcasts a match notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastMatchNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastMatchNotifications++");

        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_Match_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);
        Logger.debug(logTag, "static broadcastMatchNotifications--");
    }

    /**
     * Broadcasts a news notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastNewsNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastNewsNotifications++");

        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_News_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

        Logger.debug(logTag, "static broadcastNewsNotifications--");
    }

    /**
     * Broadcasts a video highlight notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastVideoHighlightNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastVideoHighlightNotifications++");

        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_Video_Highlight_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

        Logger.debug(logTag, "static broadcastVideoHighlightNotifications--");
    }

    /**
     * Broadcasts a subscription notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastSubscriptionNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastSubscriptionNotifications++");

        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_Subscription_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

        Logger.debug(logTag, "static broadcastSubscriptionNotifications--");
    }

    /**
     * Broadcasts a target marketing notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastTargetMarketingNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastTargetMarketingNotifications++");

        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_Video_Target_Marketing_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

        Logger.debug(logTag, "static broadcastTargetMarketingNotifications--");
    }


    /**
     * Broadcasts a live stream notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastLiveStreamNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastSubscriptionNotifications++");

        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_Live_Stream_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

        Logger.debug(logTag, "static broadcastSubscriptionNotifications--");
    }

    /**
     * Broadcasts a live radio notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastLiveRadioNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastSubscriptionNotifications++");

        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_Live_Radio_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

        Logger.debug(logTag, "static broadcastSubscriptionNotifications--");
    }

    /**
     * Broadcasts a live drawer notification to registered receivers
     *
     * @param intent site intent
     */
    private static void broadcastLiveDrawerNotifications(Intent intent) {
        Logger.debug(logTag, "static broadcastSubscriptionNotifications++");

        Intent broadcastIntent = new Intent(UAirship.getPackageName() +
            ".ca.notification");
        broadcastIntent.setPackage(UAirship.getPackageName());

        broadcastIntent.putExtra("Alert_Live_Drawer_Bundle_ID", createAlertInfoBundle(intent));
        UAirship.shared();
        UAirship.getApplicationContext().sendBroadcast(broadcastIntent);

        Logger.debug(logTag, "static broadcastSubscriptionNotifications--");
    }

    /**
     * Registers a receiver for the notification broadcasts
     *
     * @param activity FragmentActivity
     * @param receiver BroadcastReceiver
     */
    public static void registerNotificationReceiver(FragmentActivity activity,
                              BroadcastReceiver receiver) {
        Logger.debug(logTag, "static registerNotificationReceiver++");

        IntentFilter intentFilter = new IntentFilter();
        // The action must stay equal to the one each broadcast method builds, or the receiver
        // never fires.
        intentFilter.addAction(UAirship.getPackageName() + ".ca.notification");
        // The receiver stays registered until the activity unregisters it, and nothing in this
        // class does that.
        activity.registerReceiver(receiver, intentFilter);

        Logger.debug(logTag, "static registerNotificationReceiver--");
    }

    /**
     * Helper method to create a bundle when launching the app via splash
     * screen.
     *
     * @param siteIntent the intent from service
     * @return the alertInfoBundle
     */
    private static Bundle createAlertInfoBundle(Intent siteIntent) {
        Logger.debug(logTag, "static createAlertInfoBundle++");
        // These three keys are dropped from the copied alert data; every other extra, including
        // Alert_Title, is kept.
        List<String> excludeExtras = new ArrayList<>();
        excludeExtras.add("collapse_key");
        excludeExtras.add("from");
        excludeExtras.add("com.urbanairship.push.NOTIFICATION_ID");

        Bundle alertInfoBundle = new Bundle();

        // On the dispatchBundle path this is never null, because Alert_Title is always put on the
        // intent first.
        Bundle extras = siteIntent.getExtras();
        for (String key : extras.keySet()) {
            if (!excludeExtras.contains(key)) {
                try {
                    // Each value is stored as its string form, so the alert bundle holds only
                    // Strings. For example, an int 42 becomes "42", true becomes "true" and a null
                    // value becomes "null".
                    alertInfoBundle.putString(key, "" + extras.get(key));
                } catch (Exception ex) {
                    Logger.error(logTag, ex.toString());
                }
            }
        }
        Logger.debug(logTag, "static createAlertInfoBundle--");
        return alertInfoBundle;
    }


    /**
     * Logs the channel registration.
     *
     * @param context   The application context.
     * @param channelId The channel ID.
     */
    @Override
    protected void onChannelCreated(@NonNull Context context, @NonNull String channelId) {
        Logger.debug(logTag, "Channel registration updated. Channel Id:" + channelId + ".");
    }

    /**
     * Logs the channel update.
     *
     * @param context   The application context.
     * @param channelId The channel ID.
     */
    @Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        Logger.debug(logTag, "Channel registration updated. Channel Id:" + channelId + ".");
    }

    /**
     * Logs a failed channel registration.
     *
     * @param context The application context.
     */
    @Override
    protected void onChannelRegistrationFailed(@NonNull Context context) {
        Logger.debug(logTag, "Channel registration failed.");
    }

    /**
     * Called when a push is received; broadcasts the notification to the
     * registered receivers.
     *
     * @param context        The application context.
     * @param message        The push message.
     * @param notificationId The flag passed along with the push.
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationId) {
        Logger.debug(logTag, "Received push notification. Alert: " + message.getAlert() + ". Notification ID: " + notificationId);
        // Action 3 makes dispatchBundle broadcast the alert to registered receivers instead of
        // starting an activity.
        dispatchPushMessage(context, message, 3);
    }

    /**
     * Logs a push message received in the background.
     *
     * @param context      The application context.
     * @param notification The received push notification.
     */
    @Override
    protected void onNotificationPosted(@NonNull Context context, @NonNull AirshipReceiver.NotificationInfo notification) {
        PushMessage message = notification.getMessage();
        Logger.debug(logTag, "Received background push message: " + message);
    }

    /**
     * Called when the user interacts with a notification; launches the matching activity.
     *
     * @param context The application context.
     * @param intent  The opened notification.
     * @return always <code>false</code>.
     */
    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull AirshipReceiver.NotificationInfo intent) {
        PushMessage message = intent.getMessage();
        Logger.debug(logTag, "User clicked notification. Alert: " + message.getAlert());
        // Action 2 makes dispatchBundle build and start an activity for the tapped notification.
        dispatchPushMessage(context, message, 2);
        return false;
    }

    private void dispatchPushMessage(Context context, PushMessage message, int actionToPerform) {
        Logger.debug(logTag, "Private OnReceive/PushMessage++");
        Bundle bundle = message.getPushBundle();
        // dispatchBundle writes the same value under Alert_Title again, so the two writes always
        // agree.
        bundle.putString("Alert_Title", message.getAlert());
        dispatchBundle(context, bundle, message.getAlert(), actionToPerform);
        Logger.debug(logTag, "Private OnReceive/PushMessage--");
    }
}
