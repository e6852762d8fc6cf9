package config;

import android.view.View;

import app.match.CompetitionWrapper;

/** Told which series of a competition list the user tapped. */
public interface SelectionState {

    void onSeriesClick(View view, CompetitionWrapper series);
}
