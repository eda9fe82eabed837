/*
 * Mutable holder filled by setters. The Data part can be kept both as text and as an untyped
 * Object.
 */
package app.card.model;

/**
 * The common reply frame: Status, Message and Data.
 */
public final class ResponseStatus {
    private String message;
    /**
     * status is a short, so only values from -32768 to 32767 fit.
     */
    private short status;
    private String dataText;
    private Object data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public short getStatus() {
        return status;
    }

    public String getDataText() {
        return dataText;
    }
}
