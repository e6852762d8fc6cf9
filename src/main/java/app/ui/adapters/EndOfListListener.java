package app.ui.adapters;

/**
 * Told when a list has shown its last items, so that the next page can be loaded; paged loaders
 * answer with their refresh, which loads the next page.
 */
public interface EndOfListListener {

    default void onEndReached() {
        refresh();
    }

    void refresh();
}
