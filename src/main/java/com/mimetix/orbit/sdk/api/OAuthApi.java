/*
 * Retrofit endpoint that posts form-encoded parameters to the relative "token" path and emits the
 * parsed Token as an RxJava Single.
 */
package com.mimetix.orbit.sdk.api;

import com.mimetix.orbit.sdk.model.oauth.Token;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OAuthApi {
    @FormUrlEncoded
    @POST("token")
    Single<Token> getAccessToken(@FieldMap Map<String, String> params);
}
