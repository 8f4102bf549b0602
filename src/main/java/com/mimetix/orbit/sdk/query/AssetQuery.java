package com.mimetix.orbit.sdk.query;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Query terms of the asset list. Fields left null are not sent.
 */
public class AssetQuery {
    private String keyword;
    /**
     * Assets created on or after this date.
     */
    @SerializedName("date_created")
    private Date dateCreated;
    private Integer page;
    private Integer limit;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
