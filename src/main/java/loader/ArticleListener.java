package loader;

/**
 * Told when a loader has data: the first load, or a change to what it holds.
 */
public interface ArticleListener {

    void onDataLoaded();

    default void onDataChanged() {
        onDataLoaded();
    }
}
