/*
 * Holder for a paged reply: isSuccess is true only when state equals 200, and getData gives the
 * page records with hasNextPage. Unset fields keep Java defaults, so data and pageRecords can be
 * null.
 */
package com.fenralia.app.quanzi.model;

import java.util.List;

/** A page of records: {"state":200,"data":{"pageRecords":[…],"hasNextPage":…}}. */
public class BaseDataListBean<T> {
    private int state;
    private DataDTO<T> data;

    public int getState() {
        return state;
    }

    public DataDTO<T> getData() {
        return data;
    }

    public boolean isSuccess() {
        return state == 200;
    }

    public static class DataDTO<T> {
        private List<T> pageRecords;
        private boolean hasNextPage;

        public List<T> getPageRecords() {
            return pageRecords;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }
    }
}
