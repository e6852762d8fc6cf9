package au.com.belnebex.ui.listener;

/**
 * The screen that shows a fixture's options (follow, alerts); a fixture controller keeps it as
 * its view.
 */
public interface FixtureOptionsListener {
}
