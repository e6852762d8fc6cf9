/*
 * Mixes media items and ad items, each its own ItemViewFactory, in one list with two view types.
 * Recycled rows therefore go only to items of the same kind.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;

import adapters.AdItemFactory;
import adapters.MediaItemFactory;

import java.util.List;

public class MixedItemAdapter extends MixedListAdapter {
    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        super.bindView(context, view, viewCache, position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (getItem(position) instanceof MediaItemFactory) {
            return 0;
        } else if (getItem(position) instanceof AdItemFactory) {
            return 1;
        } else {
            // Any other item class throws, so this adapter's list may hold only media and ad
            // factories.
            throw new IllegalArgumentException();
        }
    }

    public MixedItemAdapter(Context context, List<ItemViewFactory> objects) {
        super(context, objects);
    }
}
