/*
 * Implements user lookups by delegating to OrbitApi; only the list call first runs its query
 * through the QueryDecoder, while the single-user and current-user calls pass straight through.
 */
package com.mimetix.orbit.sdk.service.user;

import com.mimetix.orbit.sdk.api.OrbitApi;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.model.User;
import com.mimetix.orbit.sdk.query.UserQuery;
import com.mimetix.orbit.sdk.query.decoder.QueryDecoder;

import io.reactivex.Single;

import java.util.Map;

public class UserServiceImpl implements UserService {

    private final OrbitApi orbitApi;
    private final QueryDecoder queryDecoder;

    /**
     * Package-private, so instances are reached through UserService.Builder.create.
     */
    UserServiceImpl(OrbitApi orbitApi, QueryDecoder queryDecoder) {
        this.orbitApi = orbitApi;
        this.queryDecoder = queryDecoder;
    }

    @Override
    public Single<PaginatedList<User>> getUsers(UserQuery userQuery) {
        // Flattens the UserQuery into the string map that the API list call takes.
        final Map<String, String> params = queryDecoder.decode(userQuery);
        return orbitApi.getUsers(params);
    }

    @Override
    public Single<User> getUser(String userId) {
    	// The id is passed on as given, with no check here for null or empty.
    	return orbitApi.getUser(userId);
    }

    @Override
    public Single<User> getCurrentUser() {
        return orbitApi.getCurrentUser();
    }
}
