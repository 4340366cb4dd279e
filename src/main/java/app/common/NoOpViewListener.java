package app.common;

import android.view.View;

import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;

/**
 * A footer callback for lists whose footer is a plain view (no loading-more states to show).
 */
public class NoOpViewListener implements CustomFooterViewCallBack {

    @Override
    public void onLoadingMore(View yourFooterView) {
    }

    @Override
    public void onLoadMoreComplete(View yourFooterView) {
    }

    @Override
    public void onSetNoMore(View yourFooterView, boolean noMore) {
    }
}
