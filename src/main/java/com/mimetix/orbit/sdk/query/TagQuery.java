package com.mimetix.orbit.sdk.query;

/**
 * Query terms of the tag list. Fields left null are not sent.
 */
public class TagQuery {
    private String keyword;
    private Integer page;
    private Integer limit;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
