package com.mimetix.orbit.sdk.service.oauth;

import com.mimetix.orbit.sdk.api.OAuthApi;
import com.mimetix.orbit.sdk.configuration.Configuration;
import com.mimetix.orbit.sdk.model.oauth.Token;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

/**
 * Provide access to Orbit oauth2.
 */
public interface OAuthService {

    /**
     * Get the authorization url for redirecting the user to the authenticate screen.
     *
     * @param scope the scope
     * @param redirectUri the redirect url
     * @return the {@link URL} to redirect the user
     * @throws NoSuchAlgorithmException in case of NoSuchAlgorithmException
     * @throws MalformedURLException in case of MalformedURLException
     * @throws UnsupportedEncodingException in case of UnsupportedEncodingException
     * @throws IllegalArgumentException in case of IllegalArgumentException
     */
    URL getAuthorizationUrl(String scope, String redirectUri)
            throws NoSuchAlgorithmException, MalformedURLException, UnsupportedEncodingException, IllegalArgumentException;


    /**
     * Get the access token with the given authorization code and the redirect url.
     *
     * @param authorizationCode the authorization code
     * @param redirectUri the redirect url
     * @return a {@link Single} with the {@link Token}
     */
    Single<Token> getAccessToken(String authorizationCode, String redirectUri);

    /**
     * Refresh the access token.
     *
     * @return a {@link Single} with the {@link Token}
     */
    Single<Token> refreshAccessToken();

    /**
     * Builder class for {@link OAuthService}.
     */
    class Builder {

        /**
         * Create a {@link OAuthService} using a {@link OAuthApi} and
         * {@link QueryDecoder} to get the query parameters from model object.
         *
         * @param configuration the {@link Configuration}
         * @param oauthApi     the {@link OAuthApi}
         * @param queryDecoder the {@link QueryDecoder}
         * @return a {@link OAuthService}
         */
        public static OAuthService create(Configuration configuration,
                                          OAuthApi oauthApi,
                                          QueryDecoder queryDecoder) {
            // Unlike the other services, this one receives the configuration as well as its API
            // client. OrbitClient passes the OAuth client built from the configuration's OAuth
            // base URL and caches the result.
            return new OAuthServiceImpl(configuration, oauthApi, queryDecoder);
        }

        /**
         * Private constructor: the builder is never instantiated and only holds the static
         * factory.
         */
        private Builder() {
        }
    }
}
