/*
 * An asset as the API returns it, filled in by the client's Gson, which parses date_created with
 * ApiFactory.DATE_FORMAT, so "2024-03-01T10:00:00Z" becomes 1709287200000 ms.
 */
package com.mimetix.orbit.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Asset {
    private String id;
    private String name;
    @SerializedName("date_created")
    private Date dateCreated;
    /**
     * One entry for each file of the asset, carrying its filename, file size and image previews.
     */
    private List<AssetFile> files;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public List<AssetFile> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        return "Asset{" + "id='" + id + '\'' +
            ", name='" + name + '\'' +
            ", dateCreated=" + dateCreated +
            ", files=" + files +
            '}';
    }
}
