package app.ui.adapters;

/**
 * Told when a list has shown its last items, so that the next page can be loaded; paged loaders
 * answer with their loadNextPage.
 */
public interface EndOfListListener {

    default void onEndReached() {
        loadNextPage();
    }

    default void loadNextPage() {
    }
}
