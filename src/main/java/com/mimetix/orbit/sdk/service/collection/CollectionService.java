package com.mimetix.orbit.sdk.service.collection;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.Collection;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.query.CollectionQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

/**
 * Provide access to Orbit collections.
 */
public interface CollectionService {

  /**
   * Get the list of Collections providing a {@link CollectionQuery} with all the query terms and parameters.
   *
   * @param collectionQuery the {@link CollectionQuery}
   * @return a {@link Single} of {@link PaginatedList} with a list of {@link Collection}
   */
  Single<PaginatedList<Collection>> getCollections(CollectionQuery collectionQuery);

  /**
   * Get a specific list collection.
   *
   * @param collectionId the collection id
   * @return a {@link Single} of {@link Collection}
   */
  Single<Collection> getCollection(String collectionId);

  /**
   * Builder class for {@link CollectionService}.
   */
  class Builder {

    /**
     * Create a {@link CollectionService} using a {@link OrbitApi} and
     * {@link QueryDecoder} to get the query parameters from model object and format dates.
     *
     * @param orbitApi     the {@link OrbitApi}
     * @param queryDecoder the {@link QueryDecoder}
     * @return a {@link CollectionService}
     */
    public static CollectionService create(OrbitApi orbitApi,
        QueryDecoder queryDecoder) {
      // Returns a new instance on every call. OrbitClient keeps the one it creates and reuses it.
      return new CollectionServiceImpl(orbitApi, queryDecoder);
    }

    /**
     * Private constructor: the builder exists only to hold the static factory.
     */
    private Builder() {
    }
  }
}
