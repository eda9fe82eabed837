package app.card.gateway.callback;

/**
 * Reply to a saved card's removal: the server's status (or a network error code) and the row.
 */
public interface CardDeleteCallback {
    void onCardDeleted(int status, int position);
}
