/*
 * Public-field theme: a background colour, four font colours, a typeface, a phone icon and a
 * tablet banner, all held as strings.
 */
package au.com.belnebex.api.model;

public class Theme {

    public String backgroundColor;
    public String primaryfontColor;
    public String secondaryFontColor;
    public String thirdFontColor;
    public String forthFontColor;
    public String typeFace;
    public String phoneIcon;
    public String tabletBanner;


}
