/*
 * Lists a mix of home-feed items that each create and bind their own rows. Each item's factory
 * class maps to one of four view types, and a listener is told whenever a row near the end of the
 * list is bound.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;

import adapters.AdItemFactory;
import adapters.LabelItemFactory;
import adapters.MediaCardFactory;
import adapters.PlaceholderItemFactory;

import java.util.List;

public class HomeItemAdapter extends MixedListAdapter {
    private final int TYPE_A = 0;
    private final int TYPE_B = 1;
    private final int TYPE_C = 2;
    private final int TYPE_D = 3;
    private final EndOfListListener listener;

    public HomeItemAdapter(Context context, List<ItemViewFactory> items, EndOfListListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        super.bindView(context, view, viewCache, position);
        // Fires for every bind within the last six rows, so in a 20-row list positions 14 to 19
        // all trigger it. It can fire several times before new items arrive, and a null listener
        // turns it off.
        if (position >= getCount() - 6 && listener != null) {
            listener.onEndReached();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Ad, placeholder and label items each have their own type, so a convertView is only
        // handed to an item of the kind that built it.
        if (getItem(position) instanceof MediaCardFactory) {
            return TYPE_A;
        } else if (getItem(position) instanceof AdItemFactory) {
            return TYPE_B;
        } else if (getItem(position) instanceof PlaceholderItemFactory) {
            return TYPE_C;
        } else if (getItem(position) instanceof LabelItemFactory) {
            return TYPE_D;
        } else {
            if (getItem(position) instanceof MediaCardFactory) {
                return TYPE_C;
            }
            // Any other item class throws, so every item must be one of the four factory types
            // checked above.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 to 3.
        return 4;
    }
}
