/*
 * Read-only home widget config: an enable flag, a banner type, a banner and a custom image layout.
 * There are no setters or constructor, so the fields are filled only by reflection.
 */
package au.com.belnebex.api.model;

public class HomeWidget {

    private boolean enabled;
    private String bannerType;
    private HomeWidgetBanner banner;
    private HomeWidgetImage custom;

    public HomeWidgetBanner getBanner() {
        return banner;
    }
    public String getBannerType() {
        return bannerType;
    }
    public HomeWidgetImage getCustom() {
        return custom;
    }
    public boolean isEnabled() {
        return enabled;
    }
}
