/*
 * Binds each InningBatsmanWicket to a BatsmanScorecardView and hands every row the same display
 * options, names, selection state and listeners captured at construction. Only the wicket changes
 * from row to row. Odd rows get a panel-coloured background with the bg image tinted to match, and
 * even rows are white with the tint cleared.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.belnebex.R;
import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.ui.view.BatsmanScorecardView;
import au.com.belnebex.util.BitmapUtils;

import listeners.ClickListener;

import java.util.ArrayList;

public class InningWicketAdapter extends ItemListAdapter<InningBatsmanWicket>{

    private String teamName;
    private boolean showHighlight;
    private String batterName;
    private String bowlerName;
    private boolean isHome;
    /**
     * This is an adapter-wide value passed to every row. It is separate from the per-row index
     * that bindView receives under the same name.
     */
    private int position;
    private boolean isSelected;
    private ClickListener clickListener;
    private listeners.DisplaySettings wicketListener;

    public InningWicketAdapter(Context context, ArrayList<InningBatsmanWicket> objects,
                               String teamName, boolean showHighlight, String bowlerName,
                               String batterName, boolean isBatsman, boolean isSelected,
                               ClickListener clickListener, int position,
                               listeners.DisplaySettings wicketListener) {
        super(context, objects);
        this.teamName = teamName;
        this.showHighlight = showHighlight;
        this.batterName = batterName;
        this.bowlerName = bowlerName;
        // Stored from the isBatsman argument and passed on to the view as isHome.
        this.isHome = isBatsman;
        this.isSelected = isSelected;
        this.clickListener = clickListener;
        this.position = position;
        this.wicketListener = wicketListener;
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        BatsmanScorecardView batsmanScorecardView = (BatsmanScorecardView) view;
        batsmanScorecardView.bind(getItem(position), teamName, showHighlight, batterName,bowlerName, isHome, isSelected, clickListener, this.position, wicketListener);

        // Striping starts with white at position 0, like BatsmanWicketAdapter and the reverse of
        // BowlerListAdapter. For example, position 3 is odd and gets the panel colour.
        final boolean even = (position % 2 == 0);
        if (!even) {
            final int color = BitmapUtils.getColor2(context, R.color.bg_panel_backing);
            view.setBackgroundColor(color);
            // Both branches either set or clear the bg image filter, so a recycled view shows the
            // right state for its new row. The view must contain an ImageView with id bg.
            ImageView imageView = view.findViewById(R.id.bg);
            imageView.setColorFilter(color);

        } else {
            final int color = BitmapUtils.getColor2(context, R.color.white);
            view.setBackgroundColor(color);
            ImageView imageView = view.findViewById(R.id.bg);
            imageView.clearColorFilter();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return new BatsmanScorecardView(getContext());
    }
}
