/*
 * Shows one match-day list as a tappable item, with the list's image above its title. setData
 * stores the list and an optional listener, then binds the image and title. A tap hands the stored
 * list to that listener, or falls back to the parent item's click handling when no listener was
 * given.
 */
package app.matchday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.MatchDayLists;
import au.com.belnebex.components.matchday.ui.view.MatchDayActionItem;

import com.android.volley.toolbox.NetworkImageView;

import matchday.ui.MatchDayListsListener;
import au.com.belnebex.ui.helper.ViewFinder;

public class MatchDayListActionItem extends MatchDayActionItem {

    private MatchDayListsListener listener;
    private MatchDayLists matchDayList;

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_md_list_action_item, this);
        views = new ViewFinder(this);

        setOrientation(VERTICAL);
    }

    public void setData(MatchDayLists matchDayList, MatchDayListsListener listener){
        this.listener = listener;
        this.matchDayList = matchDayList;
        // views is assigned in initView, so setData only works after initView has run; this line
        // routes taps on the found views to onClick below.
        views.setClickListener(this);

        views.find(R.id.action_img).getView(NetworkImageView.class).setImageUrl(matchDayList.imageUrl, CricketApp.getImageLoader());
        views.find(R.id.action_text).setText(matchDayList.title);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMatchDayListsLoaded(matchDayList);
        } else {
            super.onClick(v);
        }
    }


    public MatchDayListActionItem(@NonNull Context context) {
        super(context);
    }
}
