/*
 * A user as the API returns it from the user list, by id, or as the signed-in user, with Gson
 * filling in its fields.
 */
package com.mimetix.orbit.sdk.model;

public class User {
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "User{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", email='" + email + '\'' + '}';
    }
}
