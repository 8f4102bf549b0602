/*
 * The OAuth token response, read by Gson; the OAuth service stamps its expiration date on arrival
 * and then makes it the configuration's current token, whose access token goes out with each API
 * request.
 */
package com.mimetix.orbit.sdk.model.oauth;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Token {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Seconds the access token lives from when it was issued.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    /**
     * Set when the token arrives, from expires_in.
     */
    private transient Date expirationDate;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * The OAuth service sets this to the arrival time plus expiresIn seconds; a Token that Gson
     * parses and no one passes through that service keeps a null date.
     */
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    @Override
    public String toString() {
        return "Token{" + "accessToken='" + accessToken + '\'' +
            ", refreshToken='" + refreshToken + '\'' +
            ", expiresIn=" + expiresIn +
            ", expirationDate=" + expirationDate +
            '}';
    }
}
