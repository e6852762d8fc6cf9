/*
 * Stand-in for Urban Airship's NotificationActionButtonInfo (the Airship push SDK, which no
 * registry serves): the button of a notification that was tapped.
 */
package com.urbanairship.push;

public class NotificationActionButtonInfo {

    private final String buttonId;

    public NotificationActionButtonInfo(String buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonId() {
        return buttonId;
    }
}
