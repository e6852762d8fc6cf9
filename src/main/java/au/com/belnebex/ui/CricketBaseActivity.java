package au.com.belnebex.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import au.com.belnebex.R;

/**
 * A screen that shows one fragment below its own toolbar (the series, team players, simple score and media detail
 * screens).
 */
public class CricketBaseActivity extends BaseActivity {

    private boolean fullWindow;

    /**
     * Set before super.onCreate: the content is laid out over the whole window, under the status bar.
     */
    public void setFullWindow(boolean fullWindow) {
        this.fullWindow = fullWindow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullWindow) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_cricket_base);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void replaceFragment(Fragment fragment) {
        showFragment(fragment);
    }

    public void setToolbarVisible(boolean visible) {
        setActionBarVisible(visible);
    }

    public void showLoading(boolean visible) {
        setLoadingVisible(visible);
    }

    /**
     * Hooks of the content's empty, retry and refresh states, for the screens to override.
     */
    public void onShowEmpty() {
    }

    public void onHideEmpty() {
    }

    public void onRetry() {
    }

    public void onRefreshStart() {
    }

    public void onRefreshEnd() {
    }

    /**
     * These screens have no navigation drawer of their own (the main screen's stays behind them).
     */
    public void setDrawerEnabled(boolean enabled) {
    }

    /**
     * Given the next back press, where a screen's content has something to close first.
     */
    public interface BackHandler {
        void onBackPressed();
    }

    protected BackHandler backHandler;

    protected boolean usesDrawer() {
        return false;
    }

    /**
     * Hook for a screen whose content sits below a bar of the given height (dp).
     */
    public void setContentTopMargin(int marginTop) {
    }
}
