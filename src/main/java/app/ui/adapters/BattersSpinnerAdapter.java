/*
 * Fills a spinner with an "all batters" entry at position 0, followed by the batter names from an
 * Innings. The closed spinner and its drop-down use different row layouts. getBatterId maps a
 * chosen position back to an id through the same Innings that loadBatters stored.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.belnebex.R;

import app.match.Innings;

public class BattersSpinnerAdapter extends ItemListAdapter<String> {

    Innings innings;

    public BattersSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(R.layout.spin_item, null);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new drop-down row; convertView is not reused.
        View rowRoot = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, null);
        ViewCache viewCache = new ViewCache(rowRoot);
        bindDropDownView(getContext(), rowRoot, viewCache, position);
        return rowRoot;
    }

    @Override
    public void bindView(Context context, View rowRoot, ViewCache view, int position) {
        TextView textView = (TextView) rowRoot;
        textView.setText(getItem(position));
    }

    public void loadBatters(Innings i) {
        clear();
        add(getContext().getResources().getString(R.string.wheel_allbatters));
        this.innings = i;
        addAll(i.getBatterNames());
    }

    public String getBatterId(int index){
        // The id is looked up by the displayed name, and string concatenation turns the returned
        // id into text.
        return ""+innings.getBatterId(getItem(index));
    }

}
