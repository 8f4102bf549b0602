/*
 * OAuth grant types; toString gives the standard grant_type strings "authorization_code" and
 * "refresh_token".
 */
package com.mimetix.orbit.sdk.model.oauth;

public enum GrantType {
    AUTHORIZATION_CODE("authorization_code"),
    REFRESH_TOKEN("refresh_token");

    private final String name;

    GrantType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
