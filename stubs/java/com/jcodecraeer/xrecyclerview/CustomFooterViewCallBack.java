// Stand-in for com.jcodecraeer:xrecyclerview (CustomFooterViewCallBack), not served on Maven
// Central: the callback a custom footer view gets when loading more starts, ends or runs out.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {

    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    void onSetNoMore(View yourFooterView, boolean noMore);
}
