/*
 * Stand-in for Urban Airship's NotificationListener (the Airship push SDK, which no registry
 * serves), with the callbacks the app implements.
 */
package com.urbanairship.push;

public interface NotificationListener {

    void onNotificationPosted(NotificationInfo info);

    boolean onNotificationOpened(NotificationInfo info);

    void onNotificationDismissed(NotificationInfo info);

    void onNotificationBackgroundAction(NotificationInfo info, NotificationActionButtonInfo button);

    boolean onNotificationForegroundAction(NotificationInfo info, NotificationActionButtonInfo button);
}
