/*
 * Read-only type and URL pair for one placeholder image, with no setters.
 */
package au.com.belnebex.api.model;

public class PlaceHolderImage {

    private String type;
    private String url;

    public String getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }
}
