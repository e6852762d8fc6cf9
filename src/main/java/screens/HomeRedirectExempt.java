package screens;

/**
 * A main screen whose back press leaves at once instead of first returning to the home tab.
 */
public interface HomeRedirectExempt {
}
