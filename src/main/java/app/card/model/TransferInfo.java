package app.card.model;

/**
 * Data of the transfer info reply; its CardTransferURL and MethodName make the payment address.
 */
public final class TransferInfo {
    private String methodName;
    private String displayNumber;
    private String bankName;
    private String destName;
    private String amount;
    private String transferUrl;

    public void l(String methodName) {
        this.methodName = methodName;
    }

    public void i(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void c(String bankName) {
        this.bankName = bankName;
    }

    public void g(String destName) {
        this.destName = destName;
    }

    public void k(String amount) {
        this.amount = amount;
    }

    public void e(String transferUrl) {
        this.transferUrl = transferUrl;
    }

    public String a() {
        return methodName;
    }

    public String f() {
        return transferUrl;
    }
}
