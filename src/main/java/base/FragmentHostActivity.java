package base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import au.com.belnebex.R;
import au.com.belnebex.ui.BaseActivity;

/**
 * A screen that shows one fragment in its layout's fragment container (showFragment), and hears
 * when the layout's drawer opens and closes.
 */
public abstract class FragmentHostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    FragmentHostActivity.this.onDrawerOpened();
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    FragmentHostActivity.this.onDrawerClosed();
                }
            });
        }
    }

    /**
     * Shows the current fragment again, so that it reloads.
     */
    public void refresh() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }

    protected void onDrawerOpened() {
    }

    protected void onDrawerClosed() {
    }
}
