/*
 * Stand-in for Urban Airship's PushTokenListener (the Airship push SDK, which no registry serves).
 */
package com.urbanairship.push;

public interface PushTokenListener {

    void onPushTokenUpdated(String token);
}
