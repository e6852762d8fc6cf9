/*
 * Gives list and spinner adapters one shared create-then-bind flow. When the adapter view supplies
 * no recycled view, the subclass's createView builds one and a ViewCache is attached as its tag.
 * Every call then passes that cache to bindView. Drop-down rows take the same path through
 * createDropDownView and bindDropDownView, which fall back to the normal row methods unless a
 * subclass overrides them.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Provides abstract methods for populating both list items and dropdown items
 * uses a viewcache to prevent unneccesary findviewbyid code
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements ItemViewFactory {
    private final Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just the row index, so an item's id changes whenever it moves to another
        // position.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only newly built views get a ViewCache, so a recycled view keeps the cache it was given
        // when it was first created.
        if (convertView == null) {
            view = createDropDownView(LayoutInflater.from(context), position, parent);
            view.setTag(new ViewCache(view));
        }

        // The cast assumes every recycled view came from this adapter with a ViewCache tag,
        // because a view tagged any other way would fail here.
        final ViewCache viewCache = (ViewCache) view.getTag();
        bindDropDownView(context, view, viewCache, position);
        return view;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;
        if (convertView == null) {
            view = createView(LayoutInflater.from(context), position, parent);
            view.setTag(new ViewCache(view));
        }

        final ViewCache viewCache = (ViewCache) view.getTag();
        bindView(context, view, viewCache, position);

        return view;
    }


    /**
     * Defaults to createView, so drop-down rows look like normal rows unless a subclass overrides
     * this or bindDropDownView.
     */
    protected View createDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        //default implementation
        return createView(inflater, position, parent);
    }

    protected void bindDropDownView(Context context, View view, ViewCache viewCache, int position) {
        //default implementation
        bindView(context, view, viewCache, position);
    }


}
