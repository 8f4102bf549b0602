/*
 * Declares the tag lookup contract, plus a Builder whose static create method returns the
 * package's implementation wired to the given API and query decoder.
 */
package com.mimetix.orbit.sdk.service.tag;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.model.Tag;
import com.mimetix.orbit.sdk.query.TagQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

public interface TagService {

    Single<PaginatedList<Tag>> getTags(TagQuery tagQuery);

    class Builder {

        private Builder() {
        }

        /**
         * This is the only way outside the package to get an instance, because the
         * implementation's constructor is package-private.
         */
        public static TagService create(OrbitApi orbitApi, QueryDecoder queryDecoder) {
            return new TagServiceImpl(orbitApi, queryDecoder);
        }
    }
}
