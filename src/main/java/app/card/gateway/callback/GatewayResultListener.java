package app.card.gateway.callback;

/**
 * Receives the reply to a request submitted through CardStore.
 */
public interface GatewayResultListener {
    void onResponse(String token, int error);
}
