/*
 * A collection as the API returns it, filled in by Gson from JSON.
 */
package com.mimetix.orbit.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Collection {
    private String id;
    private String name;
    /**
     * Read from the JSON key date_created in the ApiFactory.DATE_FORMAT pattern, so
     * "2024-03-01T10:00:00Z" gives 1709287200000 ms.
     */
    @SerializedName("date_created")
    private Date dateCreated;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    @Override
    public String toString() {
        return "Collection{" + "id='" + id + '\'' +
            ", name='" + name + '\'' +
            ", dateCreated=" + dateCreated +
            '}';
    }
}
