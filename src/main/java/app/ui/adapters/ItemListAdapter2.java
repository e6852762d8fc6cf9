/*
 * A MixedListAdapter with nothing added, so each item creates and binds its own row.
 */
package app.ui.adapters;

import android.content.Context;

import java.util.List;

public class ItemListAdapter2 extends MixedListAdapter {

    public ItemListAdapter2(Context context, List<ItemViewFactory> objects) {
        super(context, objects);
    }
}
