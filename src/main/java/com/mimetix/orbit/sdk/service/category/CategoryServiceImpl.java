/*
 * Lists categories by turning a CategoryQuery into a map of string parameters with the shared
 * QueryDecoder and passing that map to OrbitApi. The API's Single is returned unchanged, and the
 * service holds no state beyond its two collaborators.
 */
package com.mimetix.orbit.sdk.service.category;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.Category;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.query.CategoryQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

import java.util.Map;

/**
 * Default implementation for {@link CategoryService}.
 */
public class CategoryServiceImpl implements CategoryService {

  private final OrbitApi orbitApi;

  private final QueryDecoder queryDecoder;

  CategoryServiceImpl(OrbitApi orbitApi, QueryDecoder queryDecoder) {
    this.orbitApi = orbitApi;
    this.queryDecoder = queryDecoder;
  }

  @Override
  public Single<PaginatedList<Category>> getCategories(
      CategoryQuery categoryQuery) {
    // The decoding runs during the call itself, before the Single exists, not when a subscriber
    // arrives.
    final Map<String, String> params = queryDecoder.decode(categoryQuery);
    return orbitApi.getCategories(params);
  }

}
