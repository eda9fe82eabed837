/*
 * Plain mutable holder for one contact card's number, display form, id and owner name. Each field
 * stays null until its setter runs.
 */
package app.card.model;

/**
 * A destination (contact) card from the card list reply (DestCardList entry).
 */
public final class DestCard {
    private String cardNumber;
    private String displayNumber;
    private String cardId;
    private String ownerName;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Getters return the stored reference as it is, with no copy and no default.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public String getCardId() {
        return cardId;
    }

    public String getOwnerName() {
        return ownerName;
    }
}
