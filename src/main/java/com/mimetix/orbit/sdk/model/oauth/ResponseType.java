/*
 * OAuth authorization response type; toString returns "code", the value used by the authorization
 * code flow.
 */
package com.mimetix.orbit.sdk.model.oauth;

public enum ResponseType {
    CODE("code");

    private final String name;

    ResponseType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
