/*
 * Mutable string pair; PaymentResult keeps a list of these. Both fields stay null until set.
 */
package app.card.model;

/**
 * One row of a payment receipt.
 */
public final class KeyValue {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
