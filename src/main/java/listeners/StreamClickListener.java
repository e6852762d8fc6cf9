package listeners;

import android.view.View;

import app.match.MatchSummary;

/** Told which broadcast stream of a match the user tapped. */
public interface StreamClickListener {

    void onStreamClicked(View view, MatchSummary match);
}
