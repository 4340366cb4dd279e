// Stand-in for com.jcodecraeer:xrecyclerview (XRecyclerView), not served on Maven Central: a
// RecyclerView that shows a footer view after the adapter's rows. Pull-to-refresh is not drawn;
// only the members the app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class XRecyclerView extends RecyclerView {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View footView;
    private CustomFooterViewCallBack footerViewCallBack;
    private boolean pullRefreshEnabled = true;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stored in this stub, so no refresh header is drawn and positions count from the first
     * row; the library adds a refresh header when this is enabled.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** The footer shown after the rows, with the callback told about loading more. */
    public void setFootView(@NonNull View view, @NonNull CustomFooterViewCallBack callBack) {
        footView = view;
        // The callback is kept but never called here, since this stub never loads more; the
        // library calls it as loading more starts, completes or runs out.
        footerViewCallBack = callBack;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** Tells the list that listData got a row at position. */
    public <T> void notifyItemInserted(List<T> listData, int position) {
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemInserted(position);
            wrapAdapter.notifyItemRangeChanged(position, listData.size() - position + 1);
        }
    }

    /** Tells the list that listData lost the row at position. */
    public <T> void notifyItemRemoved(List<T> listData, int position) {
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemRemoved(position);
            wrapAdapter.notifyItemRangeChanged(position, listData.size() - position + 1);
        }
    }

    public void notifyItemChanged(int position) {
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemChanged(position);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                if (footView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footView.getParent()).removeView(footView);
                }
                return new ViewHolder(footView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (footView != null ? 1 : 0);
        }
    }
}
