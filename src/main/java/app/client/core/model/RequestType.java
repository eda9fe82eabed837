package app.client.core.model;

/**
 * A server request type (also the key of its option in GetAppOption's values and the path of its
 * pages) and its access value: "1" allowed, "-" not loaded yet, anything else no access.
 */
public class RequestType {

    public String key;
    public String value;

    public RequestType(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
