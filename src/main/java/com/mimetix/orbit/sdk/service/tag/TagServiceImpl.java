/*
 * Implements tag lookup by turning a TagQuery into a flat string map with the QueryDecoder, then
 * passing that map to the API's tag call and returning its Single unchanged.
 */
package com.mimetix.orbit.sdk.service.tag;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.model.Tag;
import com.mimetix.orbit.sdk.query.TagQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

import java.util.Map;

public class TagServiceImpl implements TagService {

    private final OrbitApi orbitApi;
    private final QueryDecoder queryDecoder;

    /**
     * Package-private, so callers get instances through TagService.Builder.create.
     */
    TagServiceImpl(OrbitApi orbitApi, QueryDecoder queryDecoder) {
        this.orbitApi = orbitApi;
        this.queryDecoder = queryDecoder;
    }

    @Override
    public Single<PaginatedList<Tag>> getTags(TagQuery tagQuery) {
        // Flattens the query into the name-value map that the API call takes.
        final Map<String, String> params = queryDecoder.decode(tagQuery);
        return orbitApi.getTags(params);
    }
}
