package app.listener;

/**
 * The listener a match summary is made with and hands back through getListener().
 */
public interface MatchListener {
}
