package com.mimetix.orbit.sdk.service.category;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.Category;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.query.CategoryQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

/**
 * Provides access to Orbit categories.
 */
public interface CategoryService {

  /**
   * Get the list of categories providing a {@link CategoryQuery} with all the query terms and parameters.
   *
   * @param categoryQuery the {@link CategoryQuery}
   * @return a {@link Single} of {@link PaginatedList} with a list of {@link Category}
   */
  Single<PaginatedList<Category>> getCategories(CategoryQuery categoryQuery);

  /**
   * Builder class of the {@link CategoryService}.
   */
  class Builder {

    /**
     * Create a {@link CategoryService} using a {@link OrbitApi} and
     * {@link QueryDecoder} to get the query parameters from model objects and format the dates.
     *
     * @param orbitApi     the {@link OrbitApi}
     * @param queryDecoder the {@link QueryDecoder}
     * @return a {@link CategoryService}
     */
    public static CategoryService create(OrbitApi orbitApi,
        QueryDecoder queryDecoder) {
      // Returns a new instance on every call. OrbitClient keeps the one it creates and reuses it.
      return new CategoryServiceImpl(orbitApi, queryDecoder);
    }
    
    /**
     * Private constructor: only the static factory is used.
     */
    private Builder() { }
  }

}
