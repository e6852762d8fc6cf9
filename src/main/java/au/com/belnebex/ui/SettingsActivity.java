/*
 * Hosts SettingsFragment, which receives the launching intent's extras as its arguments. All
 * static launchers end in launchWithStream, which writes two extras: whether the section is
 * notifications, and an optional free live stream id. On recreation from saved state, the toolbar
 * setup and fragment creation are skipped.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;


import app.fragments.SettingsFragment;

public class SettingsActivity extends SingleFragmentActivity
{
    private Fragment contentFragment;

    /**
     * Passes a null stream id, so the free_live_stream_id extra is present but null.
     */
    public static void launchWithSection(Context context, int dfpId, int section)
    {
        launchWithStream(context, dfpId, section, null);
    }

    public static void launchWithStream(Context context, int dfpId, int section, String streamId)
    {
        Intent launchIntent = new Intent(context, SettingsActivity.class);
        // True only when section is R.id.item_notifications, as when launchSettingsTab is called
        // with openNotifications true.
        launchIntent.putExtra("isFromNotificationPopup", section == R.id.item_notifications);
        launchIntent.putExtra("free_live_stream_id", streamId);
        context.startActivity(launchIntent);
    }

    public static void launchAccountTab(Context context)
    {
        launchSettingsTab(context, false);
    }

    public static void launchSettingsTab(Context context, boolean openNotifications)
    {
        // openNotifications selects the notifications section, otherwise the account section.
        launchWithSection(context, CricketApp.getAppStorage().isSubscriber() ? 102 : 0, openNotifications ? R.id.item_notifications : R.id.item_account);
    }

    @Override
    protected boolean showsOptionsMenu()
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With saved state the fragment manager restores the existing fragment, so a second one is
        // not added.
        if (savedInstanceState == null)
        {
            setupToolbar();

            ActionBar actionBar = this.getToolbarActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.menu_settings));

            contentFragment = null;
            contentFragment = Fragment.instantiate(this, SettingsFragment.class.getName());
            // Without extras the fragment is added with no arguments.
            Bundle contentArguments = getIntent().getExtras();
            if (contentArguments != null)
            {
                contentFragment.setArguments(contentArguments);
            }

            setContentFragment(contentFragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so nothing is added to the menu here.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
