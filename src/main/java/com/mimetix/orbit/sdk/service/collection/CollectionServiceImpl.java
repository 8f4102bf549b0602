/*
 * Serves collections from OrbitApi. A list request first turns its CollectionQuery into a map of
 * string parameters through QueryDecoder. A lookup of a single collection passes its id straight
 * through. Both return the API's Single as it comes.
 */
package com.mimetix.orbit.sdk.service.collection;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.Collection;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.query.CollectionQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

import java.util.Map;

/**
 * Default implementation for {@link CollectionService}.
 */
class CollectionServiceImpl implements CollectionService {

  private final OrbitApi orbitApi;

  private final QueryDecoder queryDecoder;

  CollectionServiceImpl(OrbitApi orbitApi, QueryDecoder queryDecoder) {
    this.orbitApi = orbitApi;
    this.queryDecoder = queryDecoder;
  }

  @Override
  public Single<PaginatedList<Collection>> getCollections(
      CollectionQuery collectionQuery) {
    // The decoding runs right away during getCollections, not when the returned Single is
    // subscribed.
    final Map<String, String> params = queryDecoder.decode(collectionQuery);
    return orbitApi.getCollections(params);
  }

  @Override
  public Single<Collection> getCollection(String collectionId) {
    // A lookup by id needs no decoder; the id string goes to the API unchanged.
    return orbitApi.getCollection(collectionId);
  }

}
