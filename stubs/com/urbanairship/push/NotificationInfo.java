/*
 * Stand-in for Urban Airship's NotificationInfo (the Airship push SDK, which no registry serves):
 * the push behind a notification.
 */
package com.urbanairship.push;

public class NotificationInfo {

    private final PushMessage message;

    public NotificationInfo(PushMessage message) {
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }
}
