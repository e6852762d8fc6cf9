/*
 * Stand-in for CommonsWare's CWAC MergeAdapter (com.commonsware.cwac:merge), which no registry
 * here serves: one ListAdapter that shows the rows of several adapters and single views one after
 * another, with only the members the app calls (addAdapter, addView and the ListAdapter surface).
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> pieces = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        pieces.add(new SingleView(view));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : pieces) count += piece.getCount();
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) return piece.getItem(position);
            position -= piece.getCount();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the merged position here, whereas CWAC's MergeAdapter returns the id that the
        // owning piece's adapter gives for the row (and -1 past the end). Rows from adapters with
        // their own ids therefore lose them: a row at merged position 7 gets id 7, not its
        // adapter's id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter piece : pieces) count += piece.getViewTypeCount();
        return Math.max(count, 1);
    }

    // Each piece's types follow those of the pieces before it, so recycled rows never cross pieces.
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) {
                int type = piece.getItemViewType(position);
                return type < 0 ? type : typeOffset + type;
            }
            position -= piece.getCount();
            typeOffset += piece.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) return piece.isEnabled(position);
            position -= piece.getCount();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) return piece.getView(position, convertView, parent);
            position -= piece.getCount();
        }
        return null;
    }

    private static class SingleView extends BaseAdapter {
        private final View view;

        SingleView(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }
    }
}
