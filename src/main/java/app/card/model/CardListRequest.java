/*
 * Immutable holder of the user token and the client IP, platform, device id and user agent sent
 * with the card list request. Each value is set once in the constructor and only read afterwards.
 */
package app.card.model;

/**
 * Body of the card list request.
 */
public final class CardListRequest {
    private final String token;
    private final String clientIp;
    private final String clientPlatform;
    private final String clientDeviceId;
    private final String userAgent;

    /**
     * Arguments are stored as given: no null, empty or format checks are made here.
     */
    public CardListRequest(String token, String clientIp, String clientPlatform, String clientDeviceId, String userAgent) {
        this.token = token;
        this.clientIp = clientIp;
        this.clientPlatform = clientPlatform;
        this.clientDeviceId = clientDeviceId;
        this.userAgent = userAgent;
    }

    public String getToken() {
        return token;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getClientPlatform() {
        return clientPlatform;
    }

    public String getClientDeviceId() {
        return clientDeviceId;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
