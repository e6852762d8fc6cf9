/*
 * Renders rows for a list where entries titled Apps or Sites, compared without case, act as
 * section headers: upper-case title, grey background, and no description or icon. Every other
 * entry shows its title, description and icon resource. Each row is inflated fresh and tagged with
 * a new view holder; the recycled convertView is ignored.
 */
package app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.api.model.MoreTabModel;

import java.util.List;

public class MoreTabAdapter extends ArrayAdapter<MoreTabModel> {

    static class MoreTabViewHolder {
        public ImageView icon;

        public TextView name;

        public TextView description;
    }

    private final Activity activity;

    /**
     * This is the same list handed to the ArrayAdapter parent, and getView reads it directly by
     * position.
     */
    private final List<MoreTabModel> items;


    /**
     * Constructs a new instance of {@code ArrayAdapter<T>} with the specified list of objects.
     *
     * @param listOfTabs The objects to add to the new array.
     */
    public MoreTabAdapter(Activity context, List<MoreTabModel> listOfTabs) {
        super(context, R.layout.fragment_moretab_listview_item, listOfTabs);
        this.activity = context;
        this.items = listOfTabs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.fragment_moretab_listview_item, null, true);

        final MoreTabViewHolder viewHolder = new MoreTabViewHolder();
        viewHolder.name = (TextView) view.findViewById(R.id.txtAppName);
        viewHolder.description = (TextView) view.findViewById(R.id.txtAppDescription);
        viewHolder.icon = (ImageView) view.findViewById(R.id.appIcon);
        view.setTag(viewHolder);

        // Header detection rests only on the title text, so a content entry titled "sites" in any
        // case would also render as a header.
        if (items.get(position).getTitleName().equalsIgnoreCase("Apps") || items.get(position).getTitleName().equalsIgnoreCase("Sites")) {
            viewHolder.name.setAllCaps(true);
            viewHolder.name.setText(items.get(position).getTitleName());
            view.setBackgroundColor(activity.getResources().getColor(R.color.grey));
            viewHolder.description.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.GONE);
        } else {
            // This branch does not restore the visibility of the description or icon. That holds
            // only because every row is freshly inflated and never reused from a header.
            viewHolder.name.setText(items.get(position).getTitleName());
            viewHolder.description.setText(items.get(position).getDesc());
            viewHolder.icon.setImageResource(items.get(position).getIcon());
        }

        return view;
    }
}
