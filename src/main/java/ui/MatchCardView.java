package ui;

import android.view.View;

import au.com.belnebex.api.model.CardData;

/**
 * The holder of a match summary's cards (MatchSummary2.setListener): told which card, or which
 * part of a card, the user tapped. The card views call onCardSelected, onPlayerClick or
 * onCardItemClick; all of them reach onCardClicked.
 */
public interface MatchCardView {

    void onCardClicked(CardData cardData, View view);

    default void onCardSelected(CardData cardData, View view) {
        onCardClicked(cardData, view);
    }

    default void onPlayerClick(CardData cardData, View view) {
        onCardClicked(cardData, view);
    }

    default void onCardItemClick(CardData cardData, View view) {
        onCardClicked(cardData, view);
    }
}
