/*
 * Wraps a RecyclerView in a FrameLayout and places a refresh header over its top edge and a
 * load-more footer over its bottom edge. The constructor adds the list and an over-scroll layout
 * manager; init() or the two setters attach the header and footer, each bound to the same
 * RecyclerView. Each attached view reports its state changes through a listener that forwards only
 * the loading state to LoadRefreshListener. Setting the state back after loading is left to the
 * caller.
 */
package com.lorvinix.library.refreshloadlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultRefresh;
import com.lorvinix.library.refreshloadlist.overscroll.OverScrollLinearLayoutManager;

/**
 * A list with a pull-to-refresh header above it and a load-more footer below it. The listener
 * hears when either one enters its loading state; the caller sets the states back when done.
 */
public class PullRefreshLoadRecyclerView extends FrameLayout {

    public interface LoadRefreshListener {
        void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout header);

        void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout footer);
    }

    /**
     * Created in the constructor and never replaced, so the header and the footer always attach to
     * this instance.
     */
    private final RecyclerView recyclerView;
    private RefreshLayout refreshView;
    private LoadMoreLayout loadMoreView;
    private LoadRefreshListener loadRefreshListener;

    public PullRefreshLoadRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Installed at construction, so a list still scrolls vertically when init() is never
        // called; calling setLinearLayout again replaces the manager with a new one.
        setLinearLayout();
    }

    /** Puts the default header and footer on the list. */
    public void init() {
        setRefreshView(new DefaultRefresh(getContext()));
        setLoadMoreView(new DefaultLoadMore(getContext()));
    }

    /** A vertical list; the header and footer need an over-scrolling layout manager. */
    public void setLinearLayout() {
        recyclerView.setLayoutManager(new OverScrollLinearLayoutManager(recyclerView));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RefreshLayout getRefreshView() {
        return refreshView;
    }

    public LoadMoreLayout getLoadMoreView() {
        return loadMoreView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLoadRefreshListener(LoadRefreshListener listener) {
        this.loadRefreshListener = listener;
    }

    /** Replaces the header; null leaves the list without pull-to-refresh. */
    public void setRefreshView(RefreshLayout view) {
        // The old header is detached from the list and removed from the layout before the new one
        // is added, so at most one header is attached at a time.
        if (refreshView != null) {
            refreshView.detachRecyclerView();
            removeView(refreshView);
        }
        refreshView = view;
        if (view == null) {
            return;
        }
        // Added after the RecyclerView, so the FrameLayout draws the header above the list at its
        // top edge.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.setRecyclerView(recyclerView);
        view.setStateListener(new RefreshLayout.RefreshStateListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, int state) {
                // Only entry into STATE_LOADING reaches the listener; because the field is read on
                // each change, a listener set after this header was attached still hears it.
                if (state == RefreshLayout.STATE_LOADING && loadRefreshListener != null) {
                    loadRefreshListener.onRefresh(PullRefreshLoadRecyclerView.this, layout);
                }
            }

            @Override
            public boolean interceptStateChange(RefreshLayout layout, int state, int oldState) {
                return false;
            }
        });
    }

    /** Replaces the footer; null leaves the list without load-more. */
    public void setLoadMoreView(LoadMoreLayout view) {
        // Follows the same replace sequence as setRefreshView, for the footer at the bottom edge.
        if (loadMoreView != null) {
            loadMoreView.detachRecyclerView();
            removeView(loadMoreView);
        }
        loadMoreView = view;
        if (view == null) {
            return;
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.setRecyclerView(recyclerView);
        view.setStateListener(new LoadMoreLayout.LoadMoreStateListener() {
            @Override
            public void onStateChanged(LoadMoreLayout layout, int state) {
                // Forwards entry into STATE_LOADING as onLoadMore and passes the footer along, so
                // the caller can set its state when loading ends.
                if (state == LoadMoreLayout.STATE_LOADING && loadRefreshListener != null) {
                    loadRefreshListener.onLoadMore(PullRefreshLoadRecyclerView.this, layout);
                }
            }

            @Override
            public boolean interceptStateChange(LoadMoreLayout layout, int state, int oldState) {
                return false;
            }
        });
    }
}
