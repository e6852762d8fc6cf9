/*
 * Shows a venue map image from a URL in ZoomableMapFragment, hosted in the shared match-day
 * container. start stores the URL under "map_view_url", and loadContentFragment passes all extras
 * to the fragment as its arguments and sets the venue map title.
 */
package au.com.belnebex.components.matchday.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;

import app.obsalor.ZoomableMapFragment;

public class StaticMapViewActivity extends MatchDayBaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, StaticMapViewActivity.class);
        intent.putExtra("map_view_url", url);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void loadContentFragment() {
        Fragment fragment = Fragment.instantiate(this, ZoomableMapFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();

        // Uses the same title string as MapViewActivity, so both map screens show the same
        // heading.
        setToolbarTitle(getString(R.string.txt_opt_venue_map));
    }
}
