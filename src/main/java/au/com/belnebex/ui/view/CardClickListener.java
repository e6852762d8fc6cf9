/*
 * Callback for a card tap, passing the match summary and the card data.
 */
package au.com.belnebex.ui.view;

import app.match.MatchSummary2;

import au.com.belnebex.api.model.CardData;

public interface CardClickListener {
   void onCardClick(MatchSummary2 matchSummary, CardData data);
}
