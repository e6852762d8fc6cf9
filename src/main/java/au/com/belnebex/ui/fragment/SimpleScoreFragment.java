package au.com.belnebex.ui.fragment;

import app.fragments.ScorecardFragment;

/**
 * The score of one fixture (competitionId, fixtureId): the match centre's scorecard.
 */
public class SimpleScoreFragment extends ScorecardFragment {
}
