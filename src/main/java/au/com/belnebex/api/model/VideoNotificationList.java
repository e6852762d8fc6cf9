/*
 * Wraps a list of video notifications, which is null until set.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class VideoNotificationList {

    public List<VideoNotification> notifications;
}
