/*
 * Main match-day screen, which hosts MatchDayHomeFragment in the shared container from
 * MatchDayBaseActivity. The two start methods serialize a Fixture to JSON with Gson and pass it
 * under "match_model". The base onCreate passes all intent extras to the fragment as its
 * arguments. The base onCreate calls the hooks overridden here: the layout, the reversed enter
 * animation and the content fragment. After that, onCreate records the instance in activeContext.
 */
package au.com.belnebex.components.matchday.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.matchday.MatchDayManager;
import app.obsalor.MatchDayHomeFragment;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.Fixture;

import com.google.gson.Gson;

public class MatchDayActivity extends MatchDayBaseActivity {

    /**
     * Points at the most recently created instance, set in onCreate and cleared in onDestroy.
     */
    private static Context activeContext;

    /**
     * Does nothing when MatchDayManager has no selected fixture. FLAG_ACTIVITY_CLEAR_TOP brings
     * back an existing instance in the stack instead of stacking another.
     */
    public static void startWithSelectedFixture(Context context) {
        Fixture fixture = MatchDayManager.getInstance().getSelectedFixture();
        Intent intent = new Intent(context, MatchDayActivity.class);
        if (fixture != null) {
            intent.putExtra("match_model", new Gson().toJson(fixture));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same as startWithSelectedFixture, but with a fixture supplied by the caller; a null fixture
     * starts nothing.
     */
    public static void startWithFixture(Context context, Fixture fixture) {
        Intent intent = new Intent(context, MatchDayActivity.class);
        if (fixture != null) {
            intent.putExtra("match_model", new Gson().toJson(fixture));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Runs from the base onCreate after setupToolbar, so toolbar3 is already looked up and its
     * back icon set; this swaps in a different navigation icon.
     */
    @Override
    public void loadContentFragment() {
        toolbar3.setNavigationIcon(R.drawable.back_to_ca_live);
        Fragment fragment = Fragment.instantiate(this, MatchDayHomeFragment.class.getName(), getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.md_fragment_container, fragment)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Set after super.onCreate, so activeContext is still unset while the base class loads the
        // content fragment.
        activeContext = this;
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance being destroyed late from clearing a newer
        // instance that has since replaced it.
        if (activeContext == this) {
            activeContext = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_match_day;
    }

    @Override
    public void setToolbarTitle(String title) {
        super.setToolbarTitle(title);
    }

    @Override
    public void applyEnterAnimation() {
        // Slides in from the left, the opposite of the base class default.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
