/*
 * A single-method callback: implementers supply what happens when onLoadMore is invoked.
 */
package com.weldelin.vansalessudan.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
