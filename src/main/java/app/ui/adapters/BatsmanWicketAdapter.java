/*
 * Shows one FallOfWicketView, built in code and not from a layout, for each InningBatsmanWicket,
 * with alternating row colours.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.R;
import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.ui.view.FallOfWicketView;
import au.com.belnebex.util.BitmapUtils;

import java.util.ArrayList;

public class BatsmanWicketAdapter extends ItemListAdapter<InningBatsmanWicket>{
    public BatsmanWicketAdapter(Context context, ArrayList<InningBatsmanWicket> objects) {
        super(context, objects);
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        FallOfWicketView fowView = (FallOfWicketView) view;
        fowView.bindWicket(getItem(position));
        // Odd rows get the panel backing colour and even rows get white, so position 0 is white
        // and position 1 is panel-coloured. Both branches set a colour, so a recycled view never
        // keeps its old stripe.
        final boolean even = (position % 2 == 0);
        if (!even) {
            view.setBackgroundColor(BitmapUtils.getColor2(context, R.color.bg_panel_backing));
        } else {
            view.setBackgroundColor(BitmapUtils.getColor2(context,R.color.white));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return new FallOfWicketView(getContext());
    }
}
