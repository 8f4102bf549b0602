package com.mimetix.orbit.sdk.configuration;

import com.mimetix.orbit.sdk.model.oauth.Token;
import com.mimetix.orbit.sdk.utils.RefreshTokenCallback;

/**
 * Settings of an {@link com.mimetix.orbit.sdk.service.OrbitClient}: where the API and the OAuth
 * server are, the OAuth client id, and the current {@link Token}, which the OAuth service
 * replaces after a code exchange or a refresh.
 */
public class Configuration {

    public static final String DEFAULT_OAUTH_BASE_URL = "https://oauth2.assetportal.example/oauth2/";

    private final String baseUrl;
    private final String clientId;
    private String oauthBaseUrl = DEFAULT_OAUTH_BASE_URL;
    private volatile Token token;
    private RefreshTokenCallback refreshTokenCallback;

    /**
     * @param baseUrl  the API's base URL, ending with '/'
     * @param clientId the OAuth client id
     */
    public Configuration(String baseUrl, String clientId) {
        this.baseUrl = baseUrl;
        this.clientId = clientId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getOAuthBaseUrl() {
        return oauthBaseUrl;
    }

    /**
     * @param oauthBaseUrl the OAuth server's base URL, ending with '/'
     */
    public void setOAuthBaseUrl(String oauthBaseUrl) {
        this.oauthBaseUrl = oauthBaseUrl;
    }

    /**
     * The token whose access token is sent with every API request.
     */
    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public RefreshTokenCallback getRefreshTokenCallback() {
        return refreshTokenCallback;
    }

    /**
     * @param refreshTokenCallback executed with the new token after each refresh
     */
    public void setRefreshTokenCallback(RefreshTokenCallback refreshTokenCallback) {
        this.refreshTokenCallback = refreshTokenCallback;
    }
}
