package screens;

import app.fragment.LiveStreamsFragment;

import au.com.belnebex.ui.MainActivity;

/**
 * A stream asked for (from a notification or a link) before the live drawer had loaded its
 * matches: the screen that asked and the fixture whose stream it wants.
 */
public class StreamRequestListener implements LiveStreamsFragment.Listener {

    private final MainActivity activity;
    private final String fixtureId;

    public StreamRequestListener(MainActivity activity, String fixtureId) {
        this.activity = activity;
        this.fixtureId = fixtureId;
    }
}
