/*
 * A tag as the API lists it, filled in by Gson from its id and name fields.
 */
package com.mimetix.orbit.sdk.model;

public class Tag {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Tag{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
    }
}
