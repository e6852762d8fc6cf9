/*
 * Remembers child lookups by id for a single row view, so repeated binds of a recycled row call
 * findViewById only once per id.
 */
package app.ui.adapters;

import android.util.SparseArray;
import android.view.View;

/**
 * Increases performance of views by avoiding further calls to findviewbyid
 *
 */
public class ViewCache {
    private final View view;
    private final SparseArray<View> views;

    ViewCache(View view) {
        this.view = view;
        this.views = new SparseArray<>();
    }

    public <T extends View> T findCachedView(int id) {
        View childView = views.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A null result is stored too, but a null entry reads as a miss, so an id that is not
            // in the view is searched again on every call.
            views.append(id, childView);
        }
        return (T) childView;
    }
}
