package loader;

/**
 * Told when a loader has data: the first load, or a change to what it holds.
 */
public interface ArticleListener {

    void onDataLoaded();

    default void onDataChanged() {
        onDataLoaded();
    }

    /**
     * A match card was tapped; which is the tapped view. Screens that list matches handle it.
     */
    default void onItemClick(android.view.View which, app.fixture.FixtureDisplay match) {
    }
}
