/*
 * Has the same fields as DomainAdUnit but is a separate type, so one cannot be passed where the
 * other is expected.
 */
package au.com.belnebex.api.model;

public class SponsoredItem {

    public String footerLogoUrl;
    public String headerLogoUrl;
    public String location;
    public String actionUrl;
    public String name;
    public String screen;
    public boolean isEnabled;
    public String bgColour;

}
