/*
 * Mutable holder filled one field at a time from the transfer info reply. Every field stays null
 * until its setter runs.
 */
package app.card.model;

/**
 * Data of the transfer info reply; its CardTransferURL and MethodName make the payment address.
 */
public final class TransferInfo {
    private String methodName;
    private String displayNumber;
    private String bankName;
    private String destName;
    /**
     * amount is kept as a string, exactly as set, and is never parsed as a number.
     */
    private String amount;
    private String transferUrl;

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransferUrl(String transferUrl) {
        this.transferUrl = transferUrl;
    }

    /**
     * Paired with getTransferUrl to read the two values that the payment address combines.
     */
    public String getMethodName() {
        return methodName;
    }

    public String getTransferUrl() {
        return transferUrl;
    }
}
