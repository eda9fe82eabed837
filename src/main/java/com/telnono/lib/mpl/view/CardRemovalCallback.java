package com.telnono.lib.mpl.view;

import app.card.gateway.callback.CardDeleteCallback;

/**
 * The screen holding the saved card list; CardStore passes it the reply to a card's removal.
 */
public interface CardRemovalCallback extends CardDeleteCallback {
}
