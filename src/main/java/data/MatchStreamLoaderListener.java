package data;

import app.listener.MatchListener;
import loader.ArticleListener;

/**
 * A live streams screen: told when its stream fixtures have loaded, and which stream was tapped.
 */
public interface MatchStreamLoaderListener extends ArticleListener, MatchListener {

    void onMatchesReady();

    @Override
    default void onDataLoaded() {
        onMatchesReady();
    }
}
