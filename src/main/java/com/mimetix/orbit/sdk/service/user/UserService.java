/*
 * Declares user lookups (a filtered paginated list, one user by id, and the current user), plus a
 * Builder whose static create method returns the implementation bound to the given API and
 * decoder.
 */
package com.mimetix.orbit.sdk.service.user;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.model.User;
import com.mimetix.orbit.sdk.query.UserQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

public interface UserService {

    Single<PaginatedList<User>> getUsers(UserQuery userQuery);

    Single<User> getUser(String userId);

    Single<User> getCurrentUser();

    class Builder {

        private Builder() {
        }

        /**
         * This is the only entry for code outside the package, since the implementation's
         * constructor is package-private.
         */
        public static UserService create(OrbitApi orbitApi, QueryDecoder queryDecoder) {
            return new UserServiceImpl(orbitApi, queryDecoder);
        }
    }
}
