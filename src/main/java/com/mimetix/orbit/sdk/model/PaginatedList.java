package com.mimetix.orbit.sdk.model;

import java.util.List;

/**
 * List with paging information
 *
 * @param <T> type of the listed items
 */
public class PaginatedList<T> {
    private List<T> data;
    private Paging paging;

    public Paging getPaging() {
        return paging;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Non-static inner class that Gson creates while reading the enclosing list. count stays 0 if
     * the JSON omits it.
     */
    public class Paging {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
