/*
 * Shows team badges for a list of TeamSelectFragment.TeamItem. Each new row is inflated from the
 * given layout, and its team_logo ImageView is kept in a ViewHolder tag so recycled rows skip the
 * lookup. It extends the platform ArrayAdapter directly and does not use BaseListAdapter.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import au.com.belnebex.R;

import app.fragments.TeamSelectFragment;

import java.util.ArrayList;

public class TeamLogoAdapter extends ArrayAdapter<TeamSelectFragment.TeamItem> {

    private Context context;
    private int layoutResId;
   ArrayList<TeamSelectFragment.TeamItem> items = new ArrayList<>();
    public TeamLogoAdapter(Context context, int layoutResourceId,ArrayList<TeamSelectFragment.TeamItem> item)
    {
        super(context, layoutResourceId, item);

        this.context = context;
        this.layoutResId = layoutResourceId;
        // Holds the list that was passed in, while the rows read their items through getItem.
        this.items = item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        TeamSelectFragment.TeamItem item = getItem(position);
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot set to false, so the parent's layout params apply but the
            // list itself adds the view.
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.setLogo((ImageView) convertView.findViewById(R.id.team_logo));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every call because a recycled row still shows the previous team.
        // The name becomes the content description so accessibility services can read out the
        // team.
        holder.getLogo().setContentDescription(item.getName());
        holder.getLogo().setImageResource(item.getBadgeId());
        return convertView;
    }

    static  class ViewHolder{
        private ImageView logo;

        public ImageView getLogo() {
            return logo;
        }

        public void setLogo(ImageView logo) {
            this.logo = logo;
        }
    }
}
