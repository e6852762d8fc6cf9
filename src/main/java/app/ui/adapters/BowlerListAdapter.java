/*
 * Binds each InningBowlerPlayer to a BowlerScorecardView and passes every row the same
 * adapter-wide position, team name and click listener. Rows alternate in colour, and the row's bg
 * image is tinted to match.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.InningBowlerPlayer;
import au.com.belnebex.ui.view.BowlerScorecardView;
import au.com.belnebex.util.BitmapUtils;

import java.util.ArrayList;

public class BowlerListAdapter extends ItemListAdapter<InningBowlerPlayer>{
    /**
     * This value is fixed at construction and is not the row index. bindView receives the row
     * index as its own parameter, which hides this field inside that method.
     */
    private int position;
    private String teamName;
    private listeners.DisplaySettings clickListener;
    public BowlerListAdapter(Context context, ArrayList<InningBowlerPlayer> objects, int position, String teamName,
                             listeners.DisplaySettings clickListener) {
        super(context, objects);
        this.position = position;
        this.teamName = teamName;
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        BowlerScorecardView bowlerScorecardView = (BowlerScorecardView) view;
        bowlerScorecardView.bind(getItem(position), this.position, this.teamName,this.clickListener);

        // Even rows, including position 0, take the panel backing colour, which is the reverse of
        // BatsmanWicketAdapter. The bg image is tinted with the same colour, and odd rows clear
        // the filter so a recycled row does not keep an earlier tint.
        final boolean even = (position % 2 == 0);
        if (even) {
            final int color = BitmapUtils.getColor2(context, R.color.bg_panel_backing);
            view.setBackgroundColor(color);
            // Looked up on every bind without using viewCache, so the view must contain an
            // ImageView with id bg.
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
        return new BowlerScorecardView(getContext());
    }
}
