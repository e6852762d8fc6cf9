/*
 * Stand-in for Urban Airship's AirshipChannelListener (the Airship push SDK, which no registry
 * serves), with the callbacks the app implements.
 */
package com.urbanairship.channel;

public interface AirshipChannelListener {

    void onChannelRegistered(String channelId);

    void onChannelUpdated(String channelId);
}
