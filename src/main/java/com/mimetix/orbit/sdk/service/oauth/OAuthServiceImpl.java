/*
 * Runs the OAuth authorization code flow with PKCE against the OAuth server. getAuthorizationUrl
 * makes a random code verifier, keeps it in this instance, and puts its SHA-256 challenge into the
 * URL. getAccessToken then sends that verifier along with the code, so calls must come in that
 * order. Both the exchange and refreshAccessToken post to the token endpoint, stamp the returned
 * token with an expiration date and store it in the shared Configuration, where the API client's
 * interceptor reads it on each request; a refresh also reports the new token to the configured
 * callback.
 */
package com.mimetix.orbit.sdk.service.oauth;

import com.google.common.io.BaseEncoding;
import com.mimetix.orbit.sdk.api.OAuthApi;
import com.mimetix.orbit.sdk.configuration.Configuration;
import com.mimetix.orbit.sdk.model.oauth.CodeChallengeMethod;
import com.mimetix.orbit.sdk.model.oauth.GrantType;
import com.mimetix.orbit.sdk.model.oauth.ResponseType;
import com.mimetix.orbit.sdk.model.oauth.Token;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;
import com.mimetix.orbit.sdk.utils.OAuthUtils;

import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation for {@link OAuthService}: the authorization code flow with PKCE.
 */
class OAuthServiceImpl implements OAuthService {

    /**
     * Shared with the API client: reads the client id and OAuth base URL, and receives each new
     * token.
     */
    private final Configuration configuration;
    private final OAuthApi oauthApi;
    /**
     * The source of the verifier's random bytes.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * The PKCE code verifier of the last authorization URL, sent with the next code exchange.
     */
    private String codeVerifier;

    OAuthServiceImpl(Configuration configuration, OAuthApi oauthApi, QueryDecoder queryDecoder) {
        this.configuration = configuration;
        this.oauthApi = oauthApi;
    }

    @Override
    public URL getAuthorizationUrl(String scope, String redirectUri)
            throws NoSuchAlgorithmException, MalformedURLException, UnsupportedEncodingException, IllegalArgumentException {
        // The check runs before a verifier is made, so a rejected call leaves any earlier verifier
        // in place.
        if (scope == null || scope.isEmpty() || redirectUri == null || redirectUri.isEmpty()) {
            throw new IllegalArgumentException("scope and redirectUri must not be empty");
        }
        // 32 random bytes in unpadded base64url give a 43-character verifier; since the instance
        // holds only one, each new URL replaces the verifier that the next exchange sends.
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        codeVerifier = BaseEncoding.base64Url().omitPadding().encode(bytes);
        // Joined by concatenation, so the OAuth base URL must end with '/'; the challenge is
        // base64url and goes in unencoded, while client id, redirect and scope are form-encoded,
        // with a space becoming '+'.
        return new URL(configuration.getOAuthBaseUrl() + "auth"
            + "?response_type=" + ResponseType.CODE
            + "&client_id=" + OAuthUtils.encodeParameterValue(configuration.getClientId())
            + "&redirect_uri=" + OAuthUtils.encodeParameterValue(redirectUri)
            + "&scope=" + OAuthUtils.encodeParameterValue(scope)
            + "&code_challenge=" + OAuthUtils.generateCodeChallenge(codeVerifier)
            + "&code_challenge_method=" + CodeChallengeMethod.S256);
    }

    /**
     * Sends the verifier of the most recent authorization URL; the redirect URI must match the one
     * used in that URL.
     */
    @Override
    public Single<Token> getAccessToken(String authorizationCode, String redirectUri) {
        // The form of the token request; the tests see it arrive as a POST to oauth2/token.
        final Map<String, String> params = new HashMap<>();
        params.put("grant_type", GrantType.AUTHORIZATION_CODE.toString());
        params.put("client_id", configuration.getClientId());
        params.put("code", authorizationCode);
        params.put("redirect_uri", redirectUri);
        params.put("code_verifier", codeVerifier);
        // Nothing is sent until the Single is subscribed; only on success is the token stamped and
        // made current, so a failed exchange leaves the old token in place.
        return oauthApi.getAccessToken(params).doOnSuccess(this::setCurrentToken);
    }

    /**
     * Trades the current token's refresh token for a new token, which then becomes current.
     */
    @Override
    public Single<Token> refreshAccessToken() {
        final Map<String, String> params = new HashMap<>();
        params.put("grant_type", GrantType.REFRESH_TOKEN.toString());
        params.put("client_id", configuration.getClientId());
        // Read when the request is built, not when it is subscribed; with no current token,
        // getToken() returns null and this line throws a NullPointerException.
        params.put("refresh_token", configuration.getToken().getRefreshToken());
        // The token is made current before the callback runs, so the callback sees it already in
        // the configuration with its expiration date set; a code exchange does not call the
        // callback.
        return oauthApi.getAccessToken(params).doOnSuccess(token -> {
            setCurrentToken(token);
            if (configuration.getRefreshTokenCallback() != null) {
                configuration.getRefreshTokenCallback().execute(token);
            }
        });
    }

    /**
     * Measures expiry from the response's arrival, not from when it was issued.
     */
    private void setCurrentToken(Token token) {
        // Seconds are turned into milliseconds in long arithmetic: an expires_in of 600 gives now
        // plus 600,000 ms.
        token.setExpirationDate(new Date(System.currentTimeMillis() + token.getExpiresIn() * 1000));
        configuration.setToken(token);
    }
}
