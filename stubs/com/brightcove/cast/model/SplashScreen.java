// Stand-in for the Brightcove cast plugin (not served by any registry).
package com.brightcove.cast.model;

/**
 * The image that a cast receiver shows while the video loads.
 */
public class SplashScreen {

    private final String imageUrl;

    public SplashScreen(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
