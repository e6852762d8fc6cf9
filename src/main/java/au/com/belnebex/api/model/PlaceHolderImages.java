/*
 * Read-only placeholder group: an enable flag, a screen name and a list of images. It is the value
 * type of AppGeneralConfigModel's placeholder map.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class PlaceHolderImages {


    private boolean enabled;
    private String screen;
    private List<PlaceHolderImage> image;

    public List<PlaceHolderImage> getImage() {
        return image;
    }
    public String getScreen() {
        return screen;
    }
    public boolean isEnabled() {
        return enabled;
    }
}
