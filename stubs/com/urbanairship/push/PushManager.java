/*
 * Stand-in for Urban Airship's PushManager (the Airship push SDK, which no registry serves): the
 * names of the broadcast that tells the app's AirshipReceiver a push notification was opened.
 */
package com.urbanairship.push;

public class PushManager {

    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";

    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";

    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
}
