/*
 * Sponsor display data: image, background and splash colours, per-screen settings and an
 * introduction text.
 */
package au.com.belnebex.api.model;

@SuppressWarnings({"CanBeFinal", "unused"})
public class SponsorDetails {
    public String image;
    public String backgroundColor;
    public Screens screens;
    public String splashBackgroundColor;
    public String sponsorIntroduction;
}
