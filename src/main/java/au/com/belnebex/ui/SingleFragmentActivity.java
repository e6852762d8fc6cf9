package au.com.belnebex.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import au.com.belnebex.R;
import au.com.belnebex.ui.BaseActivity;

/**
 * A screen that shows one fragment under a toolbar, with a progress spinner over it.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    private LinearLayout root;
    private FrameLayout content;
    private ProgressBar progress;
    private final int contentId = R.id.container;
    private boolean callbackEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(this);
        content.setId(contentId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        content.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);
        setupToolbar();
    }

    /**
     * Whether the screen shows the options menu its subclass builds.
     */
    protected boolean showsOptionsMenu() {
        return true;
    }

    protected boolean isMenuEnabled() {
        return showsOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return isMenuEnabled() && super.onPrepareOptionsMenu(menu);
    }

    /**
     * Gives the screen an action bar: the theme's, or a toolbar above the content when the theme
     * has none. With the callback enabled, its up arrow goes back.
     */
    public void setupToolbar() {
        if (getSupportActionBar() == null) {
            // the base layout's toolbar, which the screen's fragments title (getToolbar)
            View bar = getLayoutInflater().inflate(getLayoutId(), root, false).findViewById(R.id.toolbar_container);
            ((ViewGroup) bar.getParent()).removeView(bar);
            root.addView(bar, 0);
            toolbar = bar.findViewById(R.id.toolbar);
            toolbar.setParentView(bar);
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(callbackEnabled);
    }

    public ActionBar getToolbarActionBar() {
        return getSupportActionBar();
    }

    /**
     * Set before super.onCreate, so that the toolbar comes with an up arrow that goes back.
     */
    public void setCallbackEnabled(boolean enabled) {
        callbackEnabled = enabled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (callbackEnabled && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showFragment(Fragment fragment) {
        setContentFragment(fragment);
    }

    /**
     * A screen without an action bar has no toolbar to show or hide.
     */
    public void setToolbarVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            setActionBarVisible(visible);
        }
    }

    public void setContentFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(contentId, fragment).commitAllowingStateLoss();
        progress.bringToFront();
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progress.bringToFront();
        }
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void refreshLayout() {
        root.requestLayout();
    }
}
