/*
 * Stand-in for Urban Airship's PushListener (the Airship push SDK, which no registry serves).
 */
package com.urbanairship.push;

public interface PushListener {

    void onPushReceived(PushMessage message, boolean notificationPosted);
}
