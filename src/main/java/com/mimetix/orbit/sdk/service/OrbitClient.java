package com.mimetix.orbit.sdk.service;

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
 * Main class to retrieve Orbit services.
 */
public interface OrbitClient {

  /**
   * Get the OAuth 2.0 Service.
   *
   * @return a {@link OAuthService}
   */
  OAuthService getOAuthService();

  /**
   * Get the Asset Service.
   *
   * @return a {@link AssetService}
   */
  AssetService getAssetService();

  /**
   * Get the Collection Service.
   *
   * @return a {@link CollectionService}
   */
  CollectionService getCollectionService();

  /**
   * Get the Tag Service.
   *
   * @return a {@link TagService}
   */
  TagService getTagService();

  /**
   * Get the User Service.
   *
   * @return a {@link UserService}
   */
  UserService getUserService();

  /**
   * Get the Category Service.
   *
   * @return a {@link CategoryService}
   */
  CategoryService getCategoryService();

  /**
   * Get the API basic info about a user's account.
   * @return a {@link Single} with an {@link Account} containing the information
   */
  Single<Account> getAccount();

  /**
   * Builder class for {@link OrbitClient}.
   */
  class Builder {

    /**
     * Create an {@link OrbitClient} instance from the given configuration.
     *
     * @param configuration the library {@link Configuration}
     * @return a {@link OrbitClient}
     */
    public static OrbitClient create(Configuration configuration) {
      // Each call builds a separate client with its own QueryDecoder, so two clients never share
      // decoder or service instances.
      return new OrbitClientImpl(configuration, new QueryDecoder());
    }

    /**
     * Private constructor: the builder only holds the static factory and is never instantiated.
     */
    private Builder() {
    }
  }

}
