/*
 * Shows the notification settings fragment under the notifications title.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.belnebex.R;

import au.com.belnebex.ui.BaseActivity;

import app.fragments.NotificationSettingsFragment;

public class MyNotificationsActivity extends BaseActivity {
    /**
     * Launches with no extras, because the screen reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyNotificationsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showFragment(new NotificationSettingsFragment());
        this.setTitle(R.string.settings_notifications);
    }
}
