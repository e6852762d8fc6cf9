/*
 * A settings row for one team's notifications. bind turns the TeamNotification flags into a
 * comma-separated summary, or a "none" text. It then shows the result and wires the row's click
 * target to open the teams screen. setEnabled is overridden so that disabling the row also
 * disables that click target.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.belnebex.R;
import au.com.belnebex.cricketv2.feature.onboarding.TeamsActivity;
import au.com.belnebex.cricketv2.model.onboarding.TeamNotification;

import com.bralevik.common.ui.widget.OMTextView;

public class SelectedNotificationItemView extends RelativeLayout {

	private ViewFinder holder;

	public SelectedNotificationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_club_team_item, this, true);
		holder = new ViewFinder(this);
	}

	public void bind(final String teamName, int position, boolean hasError, TeamNotification notifications, Activity activity) {

		// A null notifications object is replaced by a new TeamNotification, so the flag getters
		// always have an object to read.
		if (notifications == null) {
			notifications = new TeamNotification();
		}

		// Each enabled flag adds its label and ", " in a fixed order. For example, match start and
		// sixes give "A, C, ", and the last two characters are cut below to give "A, C".
		String notificationText = "";
		if (notifications.getMatchStart()) {
			notificationText = notificationText + activity.getString(R.string.nf_match_start) + ", ";
		}

		if (notifications.getWickets()) {
			notificationText = notificationText + activity.getString(R.string.nf_wickets) + ", ";
		}

		if (notifications.getSixes()) {
			notificationText = notificationText + activity.getString(R.string.nf_six) + ", ";
		}

		if (notifications.getInnings()) {
			notificationText = notificationText + activity.getString(R.string.nf_innings) + ", ";
		}

		if (notifications.getMatchResult()) {
			notificationText = notificationText + activity.getString(R.string.nf_match_result) + ", ";
		}

		String text;

		// An empty string means no flag was set. In that case setTextVisibility puts the "none"
		// text on the selected-team-name view.
		if (notificationText.equals("")) {
			text = notificationText + activity.getString(R.string.nf_text_none);
			setTextVisibility(true, false, text);
		} else {
			text = notificationText.substring(0, notificationText.length() - 2);
			holder.find(R.id.txt_selected_team_name).setVisible(true);
			holder.find(R.id.txt_team_name).setVisible(false);
			holder.find(R.id.txt_team_name).viewAs(OMTextView.class).setText(text);
		}


		// Runs in both branches, so txt_team_name always ends up with the built text or the "none"
		// text.
		holder.find(R.id.txt_team_name).viewAs(OMTextView.class).setText(text);

		// The method reference sends every tap to openMyTeams, whatever view was tapped.
		holder.find(R.id.view_click).viewAs(View.class).setOnClickListener(this::openMyTeams);

		holder.find(R.id.divider_bottom).setVisible(false);

		holder.setVisible(false);

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The click target is a separate child, so it has to be enabled or disabled on its own.
		holder.find(R.id.view_click).viewAs(View.class).setEnabled(enabled);
	}

	private void setTextVisibility(boolean firstTextView, boolean secondTextView, String text ){
        holder.find(R.id.txt_team_name).setVisible(firstTextView);
        holder.find(R.id.txt_selected_team_name).setVisible(secondTextView);
        holder.find(R.id.txt_selected_team_name).viewAs(OMTextView.class).setText(text);
    }

	private void openMyTeams(View view) {
		TeamsActivity.Companion.start(getContext(), "My Teams");
	}

}
