package app.listener;

import listeners.StreamClickListener;

/**
 * The listener a match summary is made with and hands back through getListener(): the streams
 * view of the match tells it which stream was tapped.
 */
public interface MatchListener extends StreamClickListener {
}
