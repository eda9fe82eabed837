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

    public void h(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void d(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void f(String cardToken) {
        this.cardToken = cardToken;
    }

    // ExpireDate is YYMM: b gets its first two digits, j the last two.
    public void b(String expireYear) {
        this.expireYear = expireYear;
    }

    public void j(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }
}
