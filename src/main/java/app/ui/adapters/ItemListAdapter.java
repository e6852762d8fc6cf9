package app.ui.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base list adapter that keeps its items in a list; every change notifies the adapter.
 *
 * @param <T> The items type
 */
public abstract class ItemListAdapter<T> extends BaseListAdapter<T> {
    private List<T> items;

    public ItemListAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public ItemListAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Adds all items of the collection; a null collection is ignored.
     */
    public void addAll(Collection<? extends T> collection) {
        if (collection == null) return;
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    public void insert(T item, int index) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

}
