package au.com.belnebex.ui;

import android.os.Bundle;

/**
 * A screen with its own layout and toolbar: the toolbar is set up once the layout exists, and
 * the subclass hears when its fragments are ready.
 */
public abstract class ToolbarActivity extends BaseActivity {

    public abstract int getLayoutResId();

    public abstract void onSetupToolbar();

    public abstract void onFragmentsReady();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onSetupToolbar();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        onFragmentsReady();
    }
}
