/*
 * Shows a sorry message for a bay choice that cannot go ahead, picked by the "key_state" argument
 * that the find and pending screens set. onCreateContentView binds the views and then calls
 * readArguments, which reads the state and fills the texts: -2 gives the registration-closed
 * message and -1 the invalid-bay message.
 */
package app.obsalor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import au.com.belnebex.R;
import au.com.belnebex.ui.fragment.PlaceholderFragment;
import au.com.belnebex.util.Dismissible;

import au.com.belnebex.ui.helper.ViewFinder;

public class BayInvalidFragment extends MatchdayBaseFragment implements Dismissible {
    private static final String TAG = PlaceholderFragment.class.getName();
    private ViewFinder views;
    /**
     * Stays 0 when no arguments are given, which leaves the layout's own text in place.
     */
    private int state = 0;

    private void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            state = b.getInt("key_state", 0);
        }

        showTitle(" ");
        // Must run after views is assigned in onCreateContentView.
        showInvalidState();
        hideBottomBar();
    }

    private void showInvalidState() {
        switch (state) {
            case -2:
                views.find(R.id.text_pb_sorry).setTextRes(R.string.txt_pb_registration_closed);
                views.find(R.id.text_pb_sorry_detail).setTextRes(R.string.txt_pb_registration_closed_details);
                break;
            case -1:
                views.find(R.id.text_pb_sorry).setTextRes(R.string.txt_pb_section_invalid);
                views.find(R.id.text_pb_sorry_detail).setTextRes(R.string.txt_pb_section_invalid_details);
                break;
            // Any other state, including 0, leaves the layout's text unchanged.
            default:
                break;
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playersbay_invalidbay, null);
        views = new ViewFinder(rootView);

        readArguments();

        return rootView;
    }

    @Override
    public void loadData(Context context) {
    }

    @Override
    public boolean isDismissable() {
        // Dismissing closes the whole activity instead of going back to the find screen on the
        // back stack.
        getActivity().finish();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
