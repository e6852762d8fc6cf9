/*
 * Hosts a SocialSharingDialog fragment built from the launch extras and wires it into the action
 * bar. startSharing packs the caller's Bundle into the intent, and onCreate turns the stored mode
 * number into the title. The options menu's share button reuses the same dialog instance as its
 * click listener, so onCreate must have assigned it before the menu is inflated.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.fragments.SocialSharingDialog;

import au.com.belnebex.R;
import au.com.belnebex.social.ShareHelper;

import base.FragmentHostActivity;

public class SocialShareActivity extends FragmentHostActivity {
    private SocialSharingDialog shareClickListener;
    private ShareHelper.SocialSharingMode sharingMode;

    public static void startSharing(Context context, Bundle extras) {
        Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        shareClickListener = SocialSharingDialog.newInstance(extras);
        showFragment(shareClickListener);
        int socialSharingType = extras.getInt("key_social_sharing_mode");
        // The stored int is an index into SocialSharingMode.values(): for example 1 picks the
        // second constant, and an absent key reads as 0 under Bundle.getInt, which picks the
        // first.
        sharingMode = ShareHelper.SocialSharingMode.values()[socialSharingType];
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(sharingMode.getStringResId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_post, menu);
        MenuItem menuItem = menu.findItem(R.id.ic_post);
        final View actionView = menuItem.getActionView();
        final TextView shareButton = actionView.findViewById(R.id.item_share);
        shareButton.setOnClickListener(shareClickListener);
        return true;
    }
}
