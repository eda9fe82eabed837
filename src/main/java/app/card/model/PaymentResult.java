package app.card.model;

import java.util.ArrayList;

/**
 * Outcome of a payment: the reply's message and status, the receipt rows and the result text, or
 * the error code when no reply came.
 */
public final class PaymentResult {
    private String message;
    private boolean failed;
    private int errorCode;
    private ArrayList<KeyValue> entries;
    private String resultText;
    private int status;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setEntries(ArrayList<KeyValue> entries) {
        this.entries = entries;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
