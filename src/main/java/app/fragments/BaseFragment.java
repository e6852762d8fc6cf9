/*
 * Base for the app's fragments: it holds a FirebaseEventTracker for analytics, taken from a
 * BaseActivity host when there is one, and gives access to that host's toolbar.
 */
package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.core.FirebaseEventTracker;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.view.AppToolbar;

public class BaseFragment extends Fragment {

    private FirebaseEventTracker navigator;


    /**
     * Builds a tracker lazily if onCreate has not set one yet, so a call before onCreate still
     * gets a non-null tracker.
     */
    public FirebaseEventTracker getNavigator() {
        if(navigator == null) {
            navigator = new FirebaseEventTracker(getContext());
        }
        return navigator;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the host activity's tracker so both log through one instance; any other host gets
        // a tracker owned by this fragment.
        if(getActivity() instanceof BaseActivity) {
            navigator = ((BaseActivity) getActivity()).getAnalytics();
        }
        else {
            navigator = new FirebaseEventTracker(getContext());
        }
    }

    /**
     * Needs a BaseActivity host, since the cast fails for any other activity.
     */
    public AppToolbar getToolbar() {
        return ((BaseActivity) getActivity()).getToolbar();
    }


    /**
     * Called once the content view has been added to the layout.
     */
    protected void onContentReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
