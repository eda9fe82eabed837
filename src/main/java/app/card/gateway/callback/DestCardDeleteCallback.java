package app.card.gateway.callback;

/**
 * Reply to a contact card's removal: the server's status (or a network error code) and the row.
 */
public interface DestCardDeleteCallback {
    void onDestCardDeleted(int status, int position);
}
