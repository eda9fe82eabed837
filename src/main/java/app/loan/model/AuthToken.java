package app.loan.model;

/**
 * The session from GetAccessToken: the token for the Authorization header and the server's public
 * key for secure bodies.
 */
public class AuthToken {

    public String accessToken;
    public String tokenType;
    public String expiresAt;
    public String publicKey;

    public AuthToken(String accessToken, String tokenType, String expiresAt, String publicKey) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresAt = expiresAt;
        this.publicKey = publicKey;
    }

    // The Authorization header value, e.g. "Bearer abc".
    public String getAuthorization() {
        return tokenType + " " + accessToken;
    }
}
