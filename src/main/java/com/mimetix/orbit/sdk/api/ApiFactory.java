package com.mimetix.orbit.sdk.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mimetix.orbit.sdk.configuration.Configuration;
import com.mimetix.orbit.sdk.model.oauth.Token;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the OAuth server and of the Orbit API.
 */
public final class ApiFactory {

    /**
     * The ISO-8601 format of the API's dates, read from responses and written into queries.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    private ApiFactory() {
    }

    public static Gson createGson() {
        return new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    }

    public static OAuthApi createOAuthClient(String baseUrl) {
        return createRetrofit(baseUrl, new OkHttpClient()).create(OAuthApi.class);
    }

    /**
     * The client sends the access token of the configuration's current token with every request.
     */
    public static OrbitApi createOrbitClient(Configuration configuration) {
        OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Token token = configuration.getToken();
                Request.Builder request = chain.request().newBuilder();
                if (token != null) {
                    request.header("Authorization", "Bearer " + token.getAccessToken());
                }
                return chain.proceed(request.build());
            })
            .build();
        return createRetrofit(configuration.getBaseUrl(), client).create(OrbitApi.class);
    }

    private static Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(createGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();
    }
}
