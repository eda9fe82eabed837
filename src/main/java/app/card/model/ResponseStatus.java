package app.card.model;

/**
 * The common reply frame: Status, Message and Data.
 */
public final class ResponseStatus {
    private String message;
    private short status;
    private String dataText;
    private Object data;

    public void f(String message) {
        this.message = message;
    }

    public void b(short status) {
        this.status = status;
    }

    public void h(String dataText) {
        this.dataText = dataText;
    }

    public void e(Object data) {
        this.data = data;
    }

    public String a() {
        return message;
    }

    public short g() {
        return status;
    }

    public String d() {
        return dataText;
    }
}
