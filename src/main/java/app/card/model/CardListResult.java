/*
 * Mutable result that is filled through setters and add calls while the reply is read. The card
 * lists and the three bin maps start empty, never null, so adding needs no checks.
 */
package app.card.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data of the card list reply: the saved and contact cards, the bank bins' limits and the address
 * parts of the next request.
 */
public final class CardListResult {
    private String methodName;
    private String publicTransKey;
    private String cardOwnerUrl;
    private String nonce;
    private ArrayList<CardItem> cards = new ArrayList<>();
    private ArrayList<DestCard> destCards = new ArrayList<>();
    /**
     * Each map is keyed by bin. Calling a setter again for the same bin replaces the earlier
     * value, because HashMap.put overwrites. For example, setMinAmount(bin, 1000) and then
     * setMinAmount(bin, 500) leaves 500.
     */
    private HashMap<String, Boolean> fourFactorByBin = new HashMap<>();
    private HashMap<String, Integer> maxAmountByBin = new HashMap<>();
    private HashMap<String, Integer> minAmountByBin = new HashMap<>();

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setPublicTransKey(String publicTransKey) {
        this.publicTransKey = publicTransKey;
    }

    public void setCardOwnerUrl(String cardOwnerUrl) {
        this.cardOwnerUrl = cardOwnerUrl;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getCardOwnerUrl() {
        return cardOwnerUrl;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Cards keep the order in which they were added, and duplicates are not filtered out.
     */
    public void addCard(CardItem card) {
        cards.add(card);
    }

    public void addDestCard(DestCard destCard) {
        destCards.add(destCard);
    }

    /**
     * The boolean is autoboxed into the map, so a bin that was never set has no entry at all,
     * rather than false.
     */
    public void setFourFactor(String bin, boolean fourFactor) {
        fourFactorByBin.put(bin, fourFactor);
    }

    public void setMaxAmount(String bin, int maxAmount) {
        maxAmountByBin.put(bin, maxAmount);
    }

    public void setMinAmount(String bin, int minAmount) {
        minAmountByBin.put(bin, minAmount);
    }
}
