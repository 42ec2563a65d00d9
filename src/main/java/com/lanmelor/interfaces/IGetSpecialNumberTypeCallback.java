package com.lanmelor.interfaces;

/** Pages of a public-account list: page 1 answers through onRefresh*, later pages through onLoadMore*. */
public interface IGetSpecialNumberTypeCallback<T> {
    void onRefreshSuccess(T result, Object tagObj);

    void onRefreshFailed(Object tagObj);

    void onLoadMoreSuccess(T result, Object tagObj);

    void onLoadMoreFailed(Object tagObj);
}
