/*
 * Lists news, optionally for one player. start puts player_id in the intent, and onCreate copies
 * it into the arguments of NewsListFragment2.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.belnebex.ui.BaseActivity;

import app.fragments.NewsListFragment2;

public class NewsActivity extends BaseActivity {
    public static void start(Context context, final String playerId) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("player_id", playerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = new Bundle();
        final String playerId = this.getIntent().getStringExtra("player_id");
        // A null player id is left out, so the fragment then receives an empty bundle rather than
        // a null entry.
        if (playerId != null) {
            args.putString("player_id", playerId);
        }

        Fragment fragment = new NewsListFragment2();
        fragment.setArguments(args);
        this.showFragment(fragment);
    }
}
