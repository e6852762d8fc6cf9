/*
 * Stand-in for an outside SDK that the code reaches only under the obfuscated name p0.c_2 (not
 * identifiable, so no registry can serve it): BaseActivity starts it for each screen with a site
 * domain and stops it when the screen goes. A plain stand-in that keeps the screen it was given.
 */
package p0;

import android.app.Activity;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private String domain;
    private Activity activity;

    private c_2() {
    }

    public static c_2 B(String domain, Activity activity) {
        INSTANCE.domain = domain;
        INSTANCE.activity = activity;
        return INSTANCE;
    }

    public static c_2 z() {
        return INSTANCE;
    }

    public void o() {
        activity = null;
    }
}
