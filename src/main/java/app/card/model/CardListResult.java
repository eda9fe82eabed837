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
    private HashMap<String, Boolean> fourFactorByBin = new HashMap<>();
    private HashMap<String, Integer> maxAmountByBin = new HashMap<>();
    private HashMap<String, Integer> minAmountByBin = new HashMap<>();

    public void p(String methodName) {
        this.methodName = methodName;
    }

    public void s(String publicTransKey) {
        this.publicTransKey = publicTransKey;
    }

    public void m(String cardOwnerUrl) {
        this.cardOwnerUrl = cardOwnerUrl;
    }

    public void i(String nonce) {
        this.nonce = nonce;
    }

    public String c() {
        return cardOwnerUrl;
    }

    public String t() {
        return methodName;
    }

    public void e(CardItem card) {
        cards.add(card);
    }

    public void h(DestCard destCard) {
        destCards.add(destCard);
    }

    public void q(String bin, boolean fourFactor) {
        fourFactorByBin.put(bin, fourFactor);
    }

    public void j(String bin, int maxAmount) {
        maxAmountByBin.put(bin, maxAmount);
    }

    public void f(String bin, int minAmount) {
        minAmountByBin.put(bin, minAmount);
    }
}
