/*
 * Callback contract that receives a Token through its single execute method.
 */
package com.mimetix.orbit.sdk.utils;

import com.mimetix.orbit.sdk.model.oauth.Token;

public interface RefreshTokenCallback {

    void execute(Token token);
}
