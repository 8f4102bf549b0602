/*
 * OAuth PKCE code challenge method; toString gives the value "S256".
 */
package com.mimetix.orbit.sdk.model.oauth;

public enum CodeChallengeMethod {
    S256("S256");

    private final String name;

    CodeChallengeMethod(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
