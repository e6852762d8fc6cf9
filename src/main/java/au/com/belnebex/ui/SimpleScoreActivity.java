/*
 * Full-screen host that shows a SimpleScoreFragment for one fixture, keeping the screen on and
 * hiding the toolbar. start() puts the competition and fixture IDs into intent extras. onCreate
 * reads them back under the same key strings and copies them into the fragment's arguments, so
 * those keys must match in both places.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import au.com.belnebex.ui.fragment.SimpleScoreFragment;

public class SimpleScoreActivity extends CricketBaseActivity {

    public static void start(Context context, String compId, String fixtureId) {
        Intent myIntent = new Intent(context, SimpleScoreActivity.class);
        myIntent.putExtra("competitionId", compId);
        myIntent.putExtra("fixtureId", fixtureId);
        context.startActivity(myIntent);
    }

    @Override
    public void onShowEmpty() {

    }

    @Override
    public void onHideEmpty() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRefreshStart() {
        // Both refresh callbacks pass false, so a refresh never turns the loading indicator on
        // from this screen.
        showLoading(false);
    }

    @Override
    public void onRefreshEnd() {
        showLoading(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle args = new Bundle();
        args.putString("competitionId", getIntent().getStringExtra("competitionId"));
        args.putString("fixtureId", getIntent().getStringExtra("fixtureId"));

        // The fragment is created by class name, and its arguments are attached before
        // replaceFragment hands it over.
        Fragment fragmentScoreSub = Fragment.instantiate(this, SimpleScoreFragment.class.getName());
        fragmentScoreSub.setArguments(args);

        replaceFragment(fragmentScoreSub);
        setToolbarVisible(false);
    }

}
