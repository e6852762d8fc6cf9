/*
 * Describes a broadcast channel: numeric ids, name, type, logo, URL and registration link.
 */
package au.com.belnebex.api.model.azure;

public class Channel {
    public int channelConstantId;
    public String channelLogo;
    public String channelName;
    public String channelType;
    public String channelURL;
    public int id;
    public String registrationUrl;

    public Channel() {
    }
}
