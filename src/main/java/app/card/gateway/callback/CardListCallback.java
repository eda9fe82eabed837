package app.card.gateway.callback;

import app.card.model.CardListResult;

/**
 * Implemented by the Activity that CardApiClient was made with; receives the card list.
 */
public interface CardListCallback {
    void onCardList(CardListResult result, int error);
}
