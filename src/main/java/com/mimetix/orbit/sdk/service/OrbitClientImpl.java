/*
 * Hands out the Orbit services built on two API clients that the constructor creates once from the
 * configuration. Each service is created on its first request and then kept in a field, so later
 * calls get the same instance. The OAuth service gets the configuration and the OAuth client.
 * Every other service shares the one OrbitApi and the one QueryDecoder. Account lookup skips the
 * services and goes straight to OrbitApi.
 */
package com.mimetix.orbit.sdk.service;

import com.mimetix.orbit.sdk.api.ApiFactory;
import com.mimetix.orbit.sdk.api.OAuthApi;
import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.configuration.Configuration;
import com.mimetix.orbit.sdk.model.Account;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;
import com.mimetix.orbit.sdk.service.asset.AssetService;
import com.mimetix.orbit.sdk.service.category.CategoryService;
import com.mimetix.orbit.sdk.service.collection.CollectionService;
import com.mimetix.orbit.sdk.service.oauth.OAuthService;
import com.mimetix.orbit.sdk.service.tag.TagService;
import com.mimetix.orbit.sdk.service.user.UserService;

import io.reactivex.Single;

/**
 * Implementation of {@link OrbitClient} where the services are lazy initialised.
 */
class OrbitClientImpl implements OrbitClient {

  private Configuration configuration;

  /**
   * Shared by every service this client creates, so all of them turn queries into request
   * parameters the same way.
   */
  private final QueryDecoder queryDecoder;

  private final OAuthApi oauthClient;

  private final OrbitApi orbitApi;

  private OAuthService oauthService;

  private AssetService assetService;

  private CollectionService collectionService;

  private TagService tagService;

  private UserService userService;

  private CategoryService categoryService;

  OrbitClientImpl(Configuration configuration,
      QueryDecoder queryDecoder) {
    this.configuration = configuration;
    this.queryDecoder = queryDecoder;
    // The OAuth client is built from the configuration's OAuth base URL, the main API client
    // below from its API base URL.
    this.oauthClient = ApiFactory
        .createOAuthClient(configuration.getOAuthBaseUrl());
    this.orbitApi = ApiFactory.createOrbitClient(configuration);
  }

  @Override
  public OAuthService getOAuthService() {
    // A null field means the service has not been built yet; the first call builds and stores it,
    // and every later call returns that stored object.
    if (oauthService == null) {
      // Unlike the other services, this one is built from the OAuth client and the configuration
      // rather than from orbitApi.
      oauthService = OAuthService.Builder.create(configuration, oauthClient, queryDecoder);
    }
    return oauthService;
  }

  @Override
  public AssetService getAssetService() {
    if (assetService == null) {
      // The asset service, like the collection, tag, user and category services, reuses the single
      // orbitApi built in the constructor instead of making its own.
      assetService = AssetService.Builder.create(orbitApi, queryDecoder);
    }
    return assetService;
  }

  @Override
  public CollectionService getCollectionService() {
    if (collectionService == null) {
      collectionService = CollectionService.Builder.create(orbitApi, queryDecoder);
    }
    return collectionService;
  }

  @Override
  public TagService getTagService() {
    if (tagService == null) {
      tagService = TagService.Builder.create(orbitApi, queryDecoder);
    }
    return tagService;
  }

  @Override
  public UserService getUserService() {
    if (userService == null) {
      userService = UserService.Builder.create(orbitApi, queryDecoder);
    }
    return userService;
  }

  /**
   * Get the Category Service.
   *
   * @return a {@link CategoryService}
   */
  @Override
  public CategoryService getCategoryService() {
    if (categoryService == null) {
      categoryService = CategoryService.Builder.create(orbitApi, queryDecoder);
    }
    return categoryService;
  }

  @Override
  public Single<Account> getAccount() {
    // The Single is returned as OrbitApi produces it, with no decoding and no caching.
    return orbitApi.getAccount();
  }

}
