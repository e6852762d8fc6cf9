/*
 * Stand-in for Urban Airship's PushMessage (the Airship push SDK, which no registry serves): a
 * push's data bundle, whose "alert" entry is the text shown and "sendId" the id of the send.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString("alert");
    }

    public String getSendId() {
        return pushBundle.getString("sendId");
    }

    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    @Override
    public String toString() {
        return "PushMessage" + pushBundle;
    }
}
