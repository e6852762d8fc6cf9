package app.listeners;

import android.view.View;

import au.com.belnebex.api.model.Team;

/**
 * Told which club the user picked in a team list. The list calls onClubSelected; holders
 * implement it or onTeamSelected.
 */
public interface ClubSelectListener {

    default void onClubSelected(View view, Team team) {
        onTeamSelected(view, team);
    }

    default void onTeamSelected(View view, Team team) {
    }
}
