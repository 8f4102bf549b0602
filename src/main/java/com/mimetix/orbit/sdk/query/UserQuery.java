package com.mimetix.orbit.sdk.query;

/**
 * Paging of the user list. Fields left null are not sent.
 */
public class UserQuery {
    private Integer page;
    private Integer limit;

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
