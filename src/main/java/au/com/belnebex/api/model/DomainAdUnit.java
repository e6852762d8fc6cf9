/*
 * Public-field record for one ad placement: logos, location, screen, action URL, name, enable flag
 * and background colour.
 */
package au.com.belnebex.api.model;

public class DomainAdUnit {
    public String footerLogoUrl;
    public String headerLogoUrl;
    public String location;
    public String actionUrl;
    public String name;
    public String screen;
    public boolean isEnabled;
    public String bgColour;
}
