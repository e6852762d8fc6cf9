/*
 * Listening runs from onAttach to onDetach. onAttach registers the display listener and checks at
 * once, each added or removed display triggers another check, and onDetach unregisters and takes
 * the cover down without reporting it. update holds at most one Presentation and reports only on a
 * change, so two displays added in turn give one RESULT_BLOCKED.
 */
package com.bralevik.displayblocker;

import android.app.Presentation;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Display;

import androidx.fragment.app.Fragment;

/**
 * A headless fragment that watches for outside (presentation) displays while its screen lives:
 * it covers such a display with the blocking layout and reports 1 to its receiver, and reports 2
 * when none is left.
 */
public class DisplayBlockerFragment extends Fragment implements DisplayManager.DisplayListener {

    public static final int RESULT_BLOCKED = 1;
    public static final int RESULT_UNBLOCKED = 2;

    private ResultReceiver receiver;
    private int layoutRes;
    private DisplayManager displayManager;
    private Presentation presentation;

    /**
     * The receiver and layout go into both the fields and the arguments, so a fragment that the
     * system recreates still gets them back in onAttach.
     */
    public static DisplayBlockerFragment newInstance(ResultReceiver receiver, int layoutRes) {
        DisplayBlockerFragment fragment = new DisplayBlockerFragment();
        fragment.receiver = receiver;
        fragment.layoutRes = layoutRes;
        Bundle args = new Bundle();
        args.putParcelable("receiver", receiver);
        args.putInt("layoutRes", layoutRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            receiver = args.getParcelable("receiver");
            layoutRes = args.getInt("layoutRes");
        }
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // new Handler() uses the calling thread's looper, so the callbacks run on the thread that
        // runs onAttach, the main thread.
        displayManager.registerDisplayListener(this, new Handler());
        update();
    }

    @Override
    public void onDetach() {
        displayManager.unregisterDisplayListener(this);
        dismiss();
        super.onDetach();
    }

    private void update() {
        Display[] outside = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // Only the first presentation display is covered; nothing is shown while the fragment has
        // no activity.
        if (outside.length > 0 && presentation == null && getActivity() != null) {
            presentation = new Presentation(getActivity(), outside[0]);
            presentation.setContentView(layoutRes);
            presentation.show();
            send(RESULT_BLOCKED);
        } else if (outside.length == 0 && presentation != null) {
            dismiss();
            send(RESULT_UNBLOCKED);
        }
    }

    private void dismiss() {
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
    }

    private void send(int result) {
        if (receiver != null) {
            // The bundle is empty; the result code alone carries the outcome.
            receiver.send(result, new Bundle());
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        update();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        update();
    }

    /**
     * A changed display does not change the count of displays, so no check is needed.
     */
    @Override
    public void onDisplayChanged(int displayId) {
    }
}
