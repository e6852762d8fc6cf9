package au.com.belnebex.ui.listener;

import android.view.View;

import au.com.belnebex.api.controller.match.MatchController;

/** Told which part of a match card (the card, a button) the user tapped. */
public interface MatchCardClickListener {

    void onMatchCardClick(View view, MatchController controller);
}
