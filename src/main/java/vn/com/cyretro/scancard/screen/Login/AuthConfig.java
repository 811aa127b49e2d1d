package vn.com.cyretro.scancard.screen.Login;

/**
 * Plain holder for the OAuth client settings; AuthManager fills it with fixed values.
 */
public class AuthConfig {
    /**
     * The OAuth 2.0 client identifier for this application.
     */
    private String clientId;

    /**
     * The OAuth 2.0 client secret that corresponds to the client identifier.
     */
    private String clientSecret;

    /**
     * The OAuth 2.0 redirect URI for the application.
     */
    private String redirectUri;

    /**
     * The OAuth 2.0 scope to request.
     */
    private String scope;

    /**
     * The OAuth 2.0 response type to request.
     */
    private String responseType;

    /**
     * A custom parameter.
     */
    private String customParam;

    /**
     * The authorization endpoint URI for the server.
     */
    private String authEndpoint;

    /**
     * The token endpoint URI for the server.
     */
    private String tokenEndpoint;

    /**
     * The account logout URI for the server.
     */
    private String logoutUri;

    /**
     * @return Returns the clientId.
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @return Returns the clientSecret.
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * @return Returns the redirectUri.
     */
    public String getRedirectUri() {
        return redirectUri;
    }

    /**
     * @return Returns the authEndpoint.
     */
    public String getAuthEndpoint() {
        return this.authEndpoint;
    }

    /**
     * @return Returns the logoutUri.
     */
    public String getLogoutUri() {
        return this.logoutUri;
    }

    /**
     * @return Returns the tokenEndpoint.
     */
    public String getTokenEndpoint() {
        return this.tokenEndpoint;
    }

    /**
     * @return Returns the customParam.
     */
    public String getCustomParam() {
        return this.customParam;
    }

    /**
     * @return Returns the responseType.
     */
    public String getResponseType() {
        return this.responseType;
    }

    /**
     * @return Returns the scope.
     */
    public String getScope() {
        return this.scope;
    }

    public void setAuthEndpoint(String authEndpoint) {
        this.authEndpoint = authEndpoint;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setLogoutUri(String logoutUri) {
        this.logoutUri = logoutUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenEndpoint(String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }
}
