package app.listeners;

import android.view.View;

import au.com.belnebex.api.model.Team;

/** Told which club the user picked in a team list. */
public interface ClubSelectListener {

    void onClubSelected(View view, Team team);
}
