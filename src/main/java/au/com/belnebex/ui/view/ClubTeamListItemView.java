/*
 * Inflates the club team item layout into itself and forwards clicks to a ClubTeamClickListener,
 * always passing null as the second argument and doing nothing while no listener is set. setup
 * builds a ViewFinder and then always throws NullPointerException.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;

import app.match.EmptyHolder;

import listeners.ClubTeamClickListener;

/**
 * Provides a presentation for ClubTeam items
 */
public class ClubTeamListItemView extends RelativeLayout implements View.OnClickListener{

    private ClubTeamClickListener listener;

    public ClubTeamListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    protected void initLayout() {
        // Attaches the inflated layout directly to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_club_team_list_item, this, true);


    }

    @Override
    public void onClick(View v) {
            if(listener != null) {
                listener.onClubTeamClick(v, null);
            }
    }

    public void setup(EmptyHolder emptyHolder) {
        new ViewFinder(this);

        throw new NullPointerException();
    }

}
