/*
 * Immutable body holding the user token, the destination and source card tokens, and card info.
 * All of them are fixed in the constructor.
 */
package app.card.model;

/**
 * Body of the transfer info request.
 */
public final class TransferRequest {
    private final String token;
    private final String destCardToken;
    private final String sourceCardToken;
    private final String cardInfo;

    /**
     * Nothing is validated, so null or empty values pass through unchanged to the getters.
     */
    public TransferRequest(String token, String destCardToken, String sourceCardToken, String cardInfo) {
        this.token = token;
        this.destCardToken = destCardToken;
        this.sourceCardToken = sourceCardToken;
        this.cardInfo = cardInfo;
    }

    public String getToken() {
        return token;
    }

    public String getDestCardToken() {
        return destCardToken;
    }

    public String getSourceCardToken() {
        return sourceCardToken;
    }

    public String getCardInfo() {
        return cardInfo;
    }
}
