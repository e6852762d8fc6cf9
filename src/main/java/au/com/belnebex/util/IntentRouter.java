package au.com.belnebex.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.prefs.AppPreferences;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.OnBoardingActivity;

/**
 * Sends the intent that started the app on to the main screen: its extras (the "action" extra
 * names what the main screen does first), and a link it was opened with as an app link. While an
 * onboarding screen is pending (AppPreferences.shouldShowOnBoarding), onboarding comes first with
 * the same extras and ends in the main screen, which gets them.
 */
public final class IntentRouter {

    public static final String EXTRA_ACTION = "action";
    public static final String ACTION_APP_LINK = "action_app_link";
    public static final String EXTRA_APP_LINK = "extra_app_link";

    private static IntentRouter instance;

    private IntentRouter() {
    }

    public static synchronized IntentRouter getInstance() {
        if (instance == null) {
            instance = new IntentRouter();
        }
        return instance;
    }

    public void routeIntent(Activity from, Intent intent) {
        Intent main = new Intent(from, MainActivity.class);
        if (intent != null) {
            if (intent.getExtras() != null) {
                main.putExtras(intent.getExtras());
            }
            Uri link = intent.getData();
            if (link != null) {
                main.putExtra(EXTRA_ACTION, ACTION_APP_LINK);
                main.putExtra(EXTRA_APP_LINK, link.toString());
            }
        }
        if (AppPreferences.getInstance(from).shouldShowOnBoarding()) {
            main.setClass(from, OnBoardingActivity.class);
        }
        from.startActivity(main);
    }
}
