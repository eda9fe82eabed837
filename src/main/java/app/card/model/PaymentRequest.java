/*
 * Immutable payment body. All four values are fixed at construction and are exposed only through
 * getters.
 */
package app.card.model;

/**
 * Body of the payment request; also what the captcha dialog submits once passed.
 */
public final class PaymentRequest {
    private final String token;
    private final String cardToken;
    private final String payInfo;
    private final boolean tspEnabled;

    /**
     * Values are stored unchecked, and tspEnabled is exactly what the caller passes.
     */
    public PaymentRequest(String token, String cardToken, String payInfo, boolean tspEnabled) {
        this.token = token;
        this.cardToken = cardToken;
        this.payInfo = payInfo;
        this.tspEnabled = tspEnabled;
    }

    /**
     * CardStore.submit hands this token back to its listener together with the error code.
     */
    public String getToken() {
        return token;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public boolean isTspEnabled() {
        return tspEnabled;
    }
}
