/*
 * Shows a titleless web view fragment that takes all launch extras as its arguments. Navigation is
 * hidden, the orientation is not locked, Back steps through web history before leaving, and the
 * options menu stays empty.
 */
package au.com.belnebex.ui;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import app.fragments.TitlelessWebViewFragment;


public class ZenDeskWebViewActivity extends BaseActivity {
    private TitlelessWebViewFragment fragment;

    @Override
    protected boolean lockOrientation() { return false; }

    @Override
    public void onBackPressed() {
        if (fragment.canGoBack()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        fragment = (TitlelessWebViewFragment) Fragment.instantiate(this, TitlelessWebViewFragment.class.getName());
        fragment.setArguments(getIntent().getExtras());
        setContentFragment(fragment);
        setNavigationVisible(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
