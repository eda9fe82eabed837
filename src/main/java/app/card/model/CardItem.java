package app.card.model;

/**
 * A saved card from the card list reply (CardList entry).
 */
public final class CardItem {
    private String cardNumber;
    private String displayNumber;
    private String cardToken;
    private String expireYear;
    private String expireMonth;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    // ExpireDate is YYMM: setExpireYear gets its first two digits, setExpireMonth the last two.
    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }
}
