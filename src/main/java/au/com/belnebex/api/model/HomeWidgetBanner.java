/*
 * Read-only banner data: an image URL, a click URL and a web view title. With no setters, the
 * fields stay null unless written by reflection.
 */
package au.com.belnebex.api.model;

public class HomeWidgetBanner {

    private String clickUrl;
    private String url;
    private String webViewTitle;

    public String getClickUrl() {
        return clickUrl;
    }
    public String getUrl() {
        return url;
    }
    public String getWebViewTitle() {
        return webViewTitle;
    }

}
