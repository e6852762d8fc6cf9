/*
 * Read-only splash configuration: a list of SplashData entries, each with an enable flag, an app
 * version string, flags for appending width and height, and Image variants by device type and
 * platform. SplashData and Image are inner, non-static classes, so each needs an enclosing
 * SplashImageData. Nothing here chooses between entries.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class SplashImageData {


    private List<SplashData> splashData;

    public List<SplashData> getSplashData() {
        return splashData;
    }

    public class SplashData {
        private List<Image> image;
        private boolean enabled;
        private String appVersion;
        private boolean appendWidth;
        private boolean appendHeight;

        public String getAppVersion() {
            return appVersion;
        }

        /**
         * Named differently from its field, but it returns the image list.
         */
        public List<Image> getImageDetails() {
            return image;
        }

        public boolean isAppendHeight() {
            return appendHeight;
        }

        public boolean isAppendWidth() {
            return appendWidth;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public class Image {
        private String deviceType;
        private String platform;
        private String url;

        public String getDeviceType() {
            return deviceType;
        }

        public String getPlatform() {
            return platform;
        }

        public String getUrl() {
            return url;
        }

    }

}
