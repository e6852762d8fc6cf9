// Stand-in for the Brightcove cast plugin (not served by any registry). The receiver device is not rebuilt: the splash
// screen is not sent anywhere.
package com.brightcove.cast.util;

import com.brightcove.cast.model.SplashScreen;
import com.google.android.gms.cast.framework.CastSession;

public final class BrightcoveChannelUtil {
    private BrightcoveChannelUtil() {
    }

    public static void castSplashScreen(CastSession session, SplashScreen splashScreen) {
    }
}
