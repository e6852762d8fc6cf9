/*
 * Lists the innings choices for a worm chart spinner. The number of rows is the count the Innings
 * reports, and the labels come from string resources, not from a stored list.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.belnebex.R;

public class WormSpinnerAdapter extends BaseListAdapter<String> {

    private int count;
    private static final String TAG = WormSpinnerAdapter.class.getSimpleName();

    public WormSpinnerAdapter(Context context, app.match.Innings innings) {
        super(context);
        // The count is read once here, so later changes to the innings do not show until a new
        // adapter is created.
        this.count = innings.getInningsCount();
    }

    @Override
    public void bindView(Context context, View view, ViewCache viewCache, int position) {
        // The row layout's root must be the TextView itself.
        final TextView txtTitle = (TextView) view;

        if (txtTitle == null) {
            app.log.Logger.i(TAG, "no text view");
            return;
        }
        txtTitle.setText(getItem(position));
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Each call inflates a new item_spinner row and ignores the recycled view, so drop-down
        // rows use a different layout from the closed spinner's spin_item.
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, null);
        bindView(getContext(), rowView, new ViewCache(rowView), position);
        return rowView;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(R.layout.spin_item, null);
    }

    @Override
    public String getItem(int position) {
        // Position 0 is the first innings and every later position uses the second-innings label,
        // so a count of 3 shows that label twice.
        int resId = position == 0 ? R.string.worm_firstinnings : R.string.worm_secondinnings;
        return getContext().getResources().getString(resId);
    }

    @Override
    public int getCount() {
        return count;
    }

}
