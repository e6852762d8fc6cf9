/*
 * The two-step contract the adapters build on: createView makes a row view, and bindView fills it,
 * which can happen many times as list rows are recycled.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Provides methods for creating and binding items
 *
 */
public interface ItemViewFactory {

    View createView(LayoutInflater inflater, int position, ViewGroup parent);

    void bindView(Context context, View view, ViewCache viewCache, int position);

}
