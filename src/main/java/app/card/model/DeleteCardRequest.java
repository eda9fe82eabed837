package app.card.model;

/**
 * Removal of a saved or contact card: the user's token, the card's id (or number) and the row it
 * was shown in.
 */
public final class DeleteCardRequest {
    private String token;
    private String cardId;
    private int position;

    public void setAccountId(String token) {
        this.token = token;
    }

    public void setCardHolder(String token) {
        this.token = token;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardId = cardNumber;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getToken() {
        return token;
    }

    public String getCardId() {
        return cardId;
    }

    public int getPosition() {
        return position;
    }
}
