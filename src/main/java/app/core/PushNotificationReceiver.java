/*
 * Receives Airship push callbacks and turns each message into app navigation or an in-app
 * broadcast. A received push (type 3) is re-sent as a broadcast on the package name plus
 * ".ca.notification", limited to this package and carrying the alert extras under a key chosen by
 * the message's link or typeId; activities pick these up through registerNotificationReceiver. An
 * opened notification (type 2) builds a launch intent from the same choice and starts it in a
 * fresh task, usually SplashActivity with the alert extras, or RadioNotificationDummyActivity when
 * the matching screen is already running. Every route copies the push extras into a string bundle
 * through createAlertInfoBundle, and each received, opened or dismissed message is then logged as
 * a tracking event.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import au.com.belnebex.CricketApp;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.RadioNotificationDummyActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.ui.ViewersVerdictActivity;
import au.com.belnebex.ui.WebViewActivity;
import au.com.belnebex.util.AppUtils;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;

import app.log.Logger;
import com.urbanairship.channel.AirshipChannelListener;
import com.urbanairship.push.NotificationListener;
import com.urbanairship.push.PushListener;
import com.urbanairship.push.PushTokenListener;

import java.util.Arrays;

public class PushNotificationReceiver implements NotificationListener, PushListener, AirshipChannelListener, PushTokenListener {

	private static final String TAG = "d.m";
	/**
	 * Built on the first logged event and reused after that; null until then.
	 */
	private FirebaseEventTracker notificationHelper;

	/**
	 * Subscription opens (typeId 5) do not check for a running screen and go to SplashActivity
	 * with the alert bundle.
	 */
	private static Intent createSubscriptionNotificationIntent(Intent intent, Context context) {
		Logger.info(TAG, "static createSubscriptionNotificationIntent++");
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.putExtra("action", "show_ca_notifications");
		launchIntent.putExtra("Alert_Subscription_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		Logger.info(TAG, "static createSubscriptionNotificationIntent--");
		return launchIntent;
	}

	private static Intent createTargetMarketingNotificationIntent(Intent intent, Context context) {
		Logger.info(TAG, "static createTargetMarketingNotificationIntent++");
		// When WebViewActivity is already running, the launch goes to
		// RadioNotificationDummyActivity and carries no alert bundle or action extra.
		boolean isActivityRunning = AppUtils.isActivityRunning(WebViewActivity.class);
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		if (isActivityRunning) {
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
		} else {
			launchIntent.putExtra("action", "show_ca_notifications");
			launchIntent.putExtra("Alert_Video_Target_Marketing_Bundle_ID", createAlertInfoBundle(intent));
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		}
		Logger.info(TAG, "static createTargetMarketingNotificationIntent--");
		return launchIntent;
	}

	/**
	 * Chosen for any message that has a "link" extra, whatever its typeId.
	 */
	private static Intent createVerdictsIntent(Intent intent) {
		Logger.info(TAG, "static createVerdictsIntent++");
		boolean isActivityRunning = AppUtils.isActivityRunning(ViewersVerdictActivity.class);
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		if (isActivityRunning) {
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
		} else {
			launchIntent.putExtra("action", "show_ca_notifications");
			launchIntent.putExtra("Alert_Verdict_Bundle_ID", createAlertInfoBundle(intent));
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		}
		Logger.info(TAG, "static createVerdictsIntent--");
		return launchIntent;
	}

	private static Intent createVideoHighlightNotificationIntent(Intent intent) {
		Logger.info(TAG, "static createVideoHighlightNotificationIntent++");
		// Same running-screen rule as the other check-first builders, here against
		// VideoPlayerActivity for typeId 3.
		boolean isActivityRunning = AppUtils.isActivityRunning(VideoPlayerActivity.class);
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		if (isActivityRunning) {
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
		} else {
			launchIntent.putExtra("action", "show_ca_notifications");
			launchIntent.putExtra("Alert_Video_Highlight_Bundle_ID", createAlertInfoBundle(intent));
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		}
		Logger.info(TAG, "static createVideoHighlightNotificationIntent--");
		return launchIntent;
	}

	/**
	 * Public entry for any bundle; type 4 and other values match neither branch, so nothing is
	 * launched or broadcast.
	 */
	public static void onReceiveBundle(Context context, Bundle bundle, String title, int type) {
		Logger.info(TAG, "static onReceive/bundle++");
		Intent intent = new Intent();
		// Title and time are written into the bundle and, through putExtras, into the intent, so
		// createAlertInfoBundle later copies Alert_Title and Alert_Time along with the push data.
		bundle.putString("Alert_Title", title);
		// The time is stored as decimal text of epoch milliseconds and read back as a string in
		// logNotificationEvent.
		bundle.putString("Alert_Time", String.valueOf(System.currentTimeMillis()));
		intent.putExtras(bundle);
		intent.putExtra("Alert_Title", title);
		intent.putExtra("Alert_Time", String.valueOf(System.currentTimeMillis()));
		// type 2: notification opened by the user, type 3: push received
		if (type == 2) {
			Intent createActiveIntent = createActiveIntent(intent, context);
			// Null when the message has neither link nor typeId, or an unmatched typeId, so an
			// open then starts nothing.
			if (createActiveIntent != null) {
				// NEW_TASK is needed because the start comes from the application context rather
				// than an activity; CLEAR_TASK removes the activities already in that task first.
				createActiveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				UAirship.shared();
				UAirship.getApplicationContext().startActivity(createActiveIntent);
			}
		} else if (type == 3) {
			broadcastNotifications(intent);
		}
		Logger.info(TAG, "static onReceive/bundle--");
	}

	private void onReceivePushMessage(Context context, PushMessage pushMessage, int type) {
		Logger.info(TAG, "Private OnReceive/PushMessage++");
		Bundle bundle = pushMessage.getPushBundle();
		// onReceiveBundle writes Alert_Title again together with Alert_Time.
		bundle.putString("Alert_Title", pushMessage.getAlert());
		onReceiveBundle(context, bundle, pushMessage.getAlert(), type);
		// Logged after dispatch, using the same bundle that now carries Alert_Time; the send id
		// goes in as alias and shows as Title in the tracking text, while the alert text shows as
		// Topic.
		logNotificationEvent(context, bundle, pushMessage.getSendId(), type, pushMessage.getAlert());
		Logger.info(TAG, "Private OnReceive/PushMessage--");
	}

	public static void registerNotificationReceiver(final FragmentActivity activity, BroadcastReceiver caReceiver) {
		Logger.info(TAG, "static registerNotificationReceiver++");
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action used by every broadcast method below.
		intentFilter.addAction(UAirship.getPackageName() + ".ca.notification");
		// Not exported, so the receiver gets only broadcasts sent from within this app.
		activity.registerReceiver(caReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		Logger.info(TAG, "static registerNotificationReceiver--");
	}

	private void logNotificationEvent(Context context, Bundle bundle, String alias, int type, String alertTitle) {
		String typeId;
		String eventType;
		if (notificationHelper == null) {
			notificationHelper = new FirebaseEventTracker(context);
		}
		CricketApp.getInstance();
		String time = "";
		// Only opens (type 2) get an event label; received and dismissed messages log an empty
		// one.
		String event = type != 2 ? "" : "custom_notification_open";
		if (bundle != null) {
			typeId = bundle.getString("typeId", "");
			time = bundle.getString("Alert_Time", "");
			eventType = bundle.getString("cricketEventType", "");
			// typeId "2" forces BreakingNews and "3" forces PromotedVideo, overriding
			// cricketEventType; for example typeId 7 keeps whatever cricketEventType held, or ""
			// when absent.
			if (typeId.equalsIgnoreCase(String.valueOf(2))) {
				eventType = "BreakingNews";
			} else if (typeId.equalsIgnoreCase(String.valueOf(3))) {
				eventType = "PromotedVideo";
			}
		} else {
			eventType = "";
			typeId = "";
		}
		// All fields are joined into one string and sent as a screen-tracking entry rather than as
		// separate parameters.
		AppUtils.trackScreen(TAG + " Notification Event:" + event + " -- Title:" + alias + " -- Time:" + time + " -- ID:" + typeId + " -- Topic:" + alertTitle + " -- Type:" + eventType);
	}

	private static void broadcastLiveDrawerNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastSubscriptionNotifications++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		// Setting the package keeps delivery to this app's own receivers.
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_Live_Drawer_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastSubscriptionNotifications--");
	}

	/**
	 * Live radio (typeId 9) sends the alert under Alert_Live_Radio_Bundle_ID; each broadcast
	 * method differs only in that key.
	 */
	private static void broadcastLiveRadioNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastSubscriptionNotifications++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_Live_Radio_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastSubscriptionNotifications--");
	}

	private static void broadcastLiveStreamNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastSubscriptionNotifications++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_Live_Stream_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastSubscriptionNotifications--");
	}

	private static void broadcastMatchNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastMatchNotifications++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_Match_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastMatchNotifications--");
	}

	private static void broadcastNewsNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastNewsNotifications++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_News_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastNewsNotifications--");
	}

	private static void broadcastNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastNotifications++");
		// A "link" extra wins over typeId, so a message with both is sent as a verdict.
		if (intent.hasExtra("link")) {
			broadcastViewersVerdictNotification(intent);
		} else if (intent.hasExtra("typeId")) {
			// Prefixing "" turns a missing string value into "null", which matches no branch;
			// typeIds 6 or any other unlisted value broadcast nothing.
			String typeId = "" + intent.getStringExtra("typeId");
			if (typeId.equals("1")) {
				broadcastMatchNotifications(intent);
			} else if (typeId.equals("2")) {
				broadcastNewsNotifications(intent);
			} else if (typeId.equals("3")) {
				broadcastVideoHighlightNotifications(intent);
			} else if (typeId.equals("4")) {
				broadcastTargetMarketingNotifications(intent);
			} else if (typeId.equals("5")) {
				broadcastSubscriptionNotifications(intent);
			} else if (typeId.equals("7")) {
				broadcastLiveStreamNotifications(intent);
			} else if (typeId.equals("9")) {
				broadcastLiveRadioNotifications(intent);
			} else if (typeId.equals("8")) {
				broadcastLiveDrawerNotifications(intent);
			}
		}
		Logger.info(TAG, "static broadcastNotifications--");
	}

	private static void broadcastSubscriptionNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastSubscriptionNotifications++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_Subscription_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastSubscriptionNotifications--");
	}

	private static void broadcastTargetMarketingNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastTargetMarketingNotifications++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_Video_Target_Marketing_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastTargetMarketingNotifications--");
	}

	private static void broadcastVideoHighlightNotifications(Intent intent) {
		Logger.info(TAG, "static broadcastVideoHighlightNotifications++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_Video_Highlight_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastVideoHighlightNotifications--");
	}

	private static void broadcastViewersVerdictNotification(Intent intent) {
		Logger.info(TAG, "static broadcastViewersVerdictNotification++");
		Intent launchIntent = new Intent(UAirship.getPackageName() + ".ca.notification");
		launchIntent.setPackage(UAirship.getPackageName());
		launchIntent.putExtra("Alert_Verdict_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		UAirship.getApplicationContext().sendBroadcast(launchIntent);
		Logger.info(TAG, "static broadcastViewersVerdictNotification--");
	}

	/**
	 * Same precedence and typeId mapping as broadcastNotifications, but builds an activity intent
	 * for an opened notification instead of sending a broadcast.
	 */
	private static Intent createActiveIntent(Intent intent, Context context) {
		Intent launchIntent;
		Logger.info(TAG, "static createActiveIntent++");
		if (intent.hasExtra("link")) {
			launchIntent = createVerdictsIntent(intent);
		} else if (intent.hasExtra("typeId")) {
			// Unlike broadcastNotifications, the value is used as returned, without the "" prefix.
			String stringExtra = intent.getStringExtra("typeId");
			Logger.debug(TAG, "typeId::" + stringExtra);
			if (stringExtra.equals("1")) {
				launchIntent = createMatchNotificationIntent(intent);
			} else if (stringExtra.equals("2")) {
				launchIntent = createNewsNotificationIntent(intent);
			} else if (stringExtra.equals("3")) {
				launchIntent = createVideoHighlightNotificationIntent(intent);
			} else if (stringExtra.equals("4")) {
				launchIntent = createTargetMarketingNotificationIntent(intent, context);
			} else if (stringExtra.equals("5")) {
				launchIntent = createSubscriptionNotificationIntent(intent, context);
			} else if (stringExtra.equals("7")) {
				launchIntent = createLiveStreamNotificationIntent(intent, context);
			} else if (stringExtra.equals("9")) {
				launchIntent = createLiveStreamRadioNotificationIntent(intent, context);
			} else {
				// typeId 8 opens the live drawer; any other value yields null.
				launchIntent = stringExtra.equals("8") ? createLiveDrawerNotificationIntent(intent, context) : null;
			}
		} else {
			launchIntent = null;
		}
		Logger.info(TAG, "static createActiveIntent--");
		return launchIntent;
	}

	/**
	 * Copies every extra except collapse_key and from, turning each value into text through
	 * concatenation, so a number becomes its decimal form and a null value becomes "null".
	 */
	private static Bundle createAlertInfoBundle(Intent intent) {
		Logger.info(TAG, "static createAlertInfoBundle++");
		Bundle bundle = new Bundle();
		Bundle extras = intent.getExtras();
		for (String key : extras.keySet()) {
			if (!Arrays.asList(new String[]{"collapse_key", "from"}).contains(key)) {
				try {
					bundle.putString(key, "" + extras.get(key));
				} catch (Exception e) {
					// A key whose copy throws is logged and left out, and the rest are still
					// copied.
					Logger.error(TAG, e.toString());
				}
			}
		}
		Logger.info(TAG, "static createAlertInfoBundle--");
		return bundle;
	}

	/**
	 * Live drawer, live stream and live radio opens always go to SplashActivity, with no
	 * running-screen check.
	 */
	private static Intent createLiveDrawerNotificationIntent(Intent intent, Context context) {
		Logger.info(TAG, "static createLiveDrawerNotificationIntent++");
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.putExtra("action", "show_ca_notifications");
		launchIntent.putExtra("Alert_Live_Drawer_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		Logger.info(TAG, "static createLiveDrawerNotificationIntent--");
		return launchIntent;
	}

	private static Intent createLiveStreamNotificationIntent(Intent intent, Context context) {
		Logger.info(TAG, "static createLiveStreamNotificationIntent++");
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.putExtra("action", "show_ca_notifications");
		launchIntent.putExtra("Alert_Live_Stream_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		Logger.info(TAG, "static createLiveStreamNotificationIntent--");
		return launchIntent;
	}

	private static Intent createLiveStreamRadioNotificationIntent(Intent intent, Context context) {
		Logger.info(TAG, "static createLiveStreamRadioNotificationIntent++");
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.putExtra("action", "show_ca_notifications");
		launchIntent.putExtra("Alert_Live_Radio_Bundle_ID", createAlertInfoBundle(intent));
		UAirship.shared();
		launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		Logger.info(TAG, "static createLiveStreamRadioNotificationIntent--");
		return launchIntent;
	}

	private static Intent createMatchNotificationIntent(Intent intent) {
		Logger.info(TAG, "static createMatchNotificationIntent++");
		// Match opens check MatchDetailActivity; news opens check NewsArticleActivity in the same
		// way.
		boolean isActivityRunning = AppUtils.isActivityRunning(MatchDetailActivity.class);
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		if (isActivityRunning) {
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
		} else {
			launchIntent.putExtra("action", "show_ca_notifications");
			launchIntent.putExtra("Alert_Match_Bundle_ID", createAlertInfoBundle(intent));
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		}
		Logger.info(TAG, "static createMatchNotificationIntent--");
		return launchIntent;
	}

	private static Intent createNewsNotificationIntent(Intent intent) {
		Logger.info(TAG, "static createNewsNotificationIntent++");
		boolean isActivityRunning = AppUtils.isActivityRunning(NewsArticleActivity.class);
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		if (isActivityRunning) {
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), RadioNotificationDummyActivity.class);
		} else {
			launchIntent.putExtra("action", "show_ca_notifications");
			launchIntent.putExtra("Alert_News_Bundle_ID", createAlertInfoBundle(intent));
			UAirship.shared();
			launchIntent.setClass(UAirship.getApplicationContext(), SplashActivity.class);
		}
		Logger.info(TAG, "static createNewsNotificationIntent--");
		return launchIntent;
	}

	@Override
	public void onPushReceived(@NonNull PushMessage pushMessage, boolean notificationPosted) {
		Logger.info(TAG, "Received push notification. Alert: " + pushMessage.getAlert() + ". Notification ID: " + notificationPosted);
		// Received pushes use type 3, so they take the broadcast route and are logged without an
		// event label.
		onReceivePushMessage(CricketApp.getAppContext(), pushMessage, 3);
	}

	@Override
	public void onNotificationPosted(@NonNull NotificationInfo info) {
		PushMessage message = info.getMessage();
		// Posting a notification is only logged; navigation happens when it is opened.
		Logger.info(TAG, "Received background push message: " + message);
	}

	@Override
	public boolean onNotificationOpened(@NonNull NotificationInfo info) {
		PushMessage message = info.getMessage();
		Logger.info(TAG, "User clicked notification. Alert: " + message.getAlert());
		onReceivePushMessage(CricketApp.getAppContext(), message, 2);
		// Returning false lets Airship apply its own default handling of the open after this code
		// has started its launch.
		return false;
	}

	@Override
	public void onNotificationDismissed(@NonNull NotificationInfo info) {
		PushMessage message = info.getMessage();
		Logger.info(TAG, "User dismissed notification. Alert: " + message.getAlert());
		// Type 4 matches no branch in onReceiveBundle, so a dismissal is only logged as a tracking
		// event.
		onReceivePushMessage(CricketApp.getAppContext(), message, 4);
	}

	@Override
	public void onChannelRegistered(@NonNull String channelId) {
		// Channel registration and update only log the channel id; nothing is stored.
		Logger.info(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
	}

	@Override
	public void onNotificationBackgroundAction(@NonNull NotificationInfo info, @NonNull NotificationActionButtonInfo button) {
		Logger.info(TAG, "onNotificationBackgroundAction");
	}

	@Override
	public boolean onNotificationForegroundAction(@NonNull NotificationInfo info, @NonNull NotificationActionButtonInfo button) {
		Logger.info(TAG, "onNotificationBackgroundAction");
		return false;
	}

	@Override
	public void onPushTokenUpdated(@NonNull String token) {
		// The new token is not logged or kept; only the call is recorded.
		Logger.info(TAG, "onPushTokenUpdated");
	}

	@Override
	public void onChannelUpdated(@NonNull String channelId) {
		Logger.info(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
	}
}
