/*
 * A category as the API lists it, filled in by Gson from its id and name fields.
 */
package com.mimetix.orbit.sdk.model;

public class Category {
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
        return "Category{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
    }
}
