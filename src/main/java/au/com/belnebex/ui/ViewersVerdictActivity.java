/*
 * Opens a web page in the base web view activity with a few changes: the screen rotates with the
 * sensor, navigation stays hidden on resume and whenever an overlay is shown or hidden, and a
 * configuration change reapplies app configuration and then refreshes the layout.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import au.com.belnebex.CricketApp;

public class ViewersVerdictActivity extends WebViewActivity {
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CricketApp.getConfigHelper().applyConfiguration(configuration);
        refreshLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        setNavigationVisible(false);
    }

    /**
     * Goes through WebViewActivity.startWebView with this class, so the empty-URL check and the
     * openUrlOnNexus check still apply.
     */
    public static void openUrl(Context context, String title, String url, boolean verdict) {
        WebViewActivity.startWebView(context, title, url, verdict, false, false, ViewersVerdictActivity.class);
    }

    @Override
    public void onOverlayShown() {
        setNavigationVisible(false);
    }

    @Override
    public void onOverlayHidden() {
        setNavigationVisible(false);
    }

    // Lets this screen rotate with the sensor instead of using the base orientation lock.
    @Override
    protected boolean lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        return false;
    }
}
