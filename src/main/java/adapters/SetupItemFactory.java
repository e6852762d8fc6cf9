/*
 * Shows one CompetitionWrapper in a TourListItemView. createView builds an empty view, and
 * bindView casts it and calls setup with the stored model. Position is ignored, so every row this
 * factory binds shows the same competition.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.ui.view.TourListItemView;

import app.match.CompetitionWrapper;

import app.ui.adapters.ItemViewFactory;
import app.ui.adapters.ViewCache;

public class SetupItemFactory implements ItemViewFactory {

    private CompetitionWrapper model;

    public SetupItemFactory(CompetitionWrapper model) {
        this.model = model;
    }

    @Override
    public void bindView(Context context, View view, ViewCache holder, int position) {
        TourListItemView tivView = (TourListItemView) view;
        tivView.setup(model);
    }

    @Override
    public View createView(LayoutInflater inflater, int resource, ViewGroup parent) {
        return new TourListItemView(inflater.getContext());
    }
}
