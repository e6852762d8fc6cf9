package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Allows to mix views in a list using polymorphism
 * Internal calls to bindview are decided by the item at the index
 *
 */
public class MixedListAdapter extends ItemListAdapter<ItemViewFactory> {

    public MixedListAdapter(Context context) {
        super(context);
    }

    public MixedListAdapter(Context context, List<ItemViewFactory> items) {
        super(context, items);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        // The item at the position builds its own view. Subclasses mixing item kinds must override
        // getViewTypeCount and getItemViewType so a convertView is only reused by a matching kind.
        return getItem(position).createView(inflater, position, parent);
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        getItem(position).bindView(context, view, viewCache, position);
    }
}
