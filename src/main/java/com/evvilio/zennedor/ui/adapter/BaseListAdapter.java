/*
 * Holds a single-layout RecyclerView adapter's data in its own list and leaves view holder
 * creation and item binding to subclasses through onCreateViewHolder and bindItem. The mutators
 * copy incoming elements into items, refresh the cached itemCount and, except
 * replaceItemsWithoutNotify, tell the RecyclerView what changed. getItemCount reports that cached
 * count rather than items.size(), so changes made through the list returned by getItems() are not
 * counted until one of these methods runs again.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 不支持多type的通用列表适配器
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final String TAG = "r3";

    /**
     * 当前数据源
     */
    protected List<T> items = new ArrayList<>();
    /**
     * 判断数据总数
     */
    private int itemCount = 0;
    /**
     * 布局文件id
     */
    protected int layoutId;
    protected Context context;
    protected Fragment fragment;

    public BaseListAdapter(Context context, int layoutId) {

        this.context = context;

        this.layoutId = layoutId;
    }

    /**
     * 添加列表项
     */
    public void appendItems(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        for (T item : newItems) {
            this.items.add(item);
        }
        itemCount = this.items.size();
        notifyDataSetChanged();
    }

    /**
     * 设置列表项，列表项会被复制到当前数据源中
     */
    public void setItems(List<T> newItems) {

        // A null list leaves both the data and itemCount unchanged.
        if (newItems == null) {
            return;
        }

        if (newItems != null) {
            itemCount = newItems.size();
        }

        // Elements are copied, so later changes to the caller's list do not reach the adapter.
        this.items.clear();
        this.items.addAll(newItems);

        /*********从新绑定适配器**/
        notifyDataSetChanged();
    }

    /**
     * @Description: 设置列表项，不通知刷新
     */

    public void replaceItemsWithoutNotify(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        // Nothing is notified here, so the caller decides when and how the RecyclerView learns
        // about the new data.
        itemCount = newItems.size();
        this.items.clear();
        this.items.addAll(newItems);
    }

    /**
     * 删除成员，一次调用一项
     */
    public void removeItem(int index) {

        ///判断大小
        if (items.size() > index) {
            // An index at or past the end is ignored, but a negative index passes the size check
            // and makes List.remove throw.
            items.remove(index);
            itemCount = items.size();
            // notifyItemRemoved, unlike a full refresh, lets the RecyclerView animate just this
            // row and shift the ones after it.
            notifyItemRemoved(index);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // position indexes items directly, so items must hold at least getItemCount() elements
        // whenever the RecyclerView binds.
        bindItem(holder, items.get(position), position);
    }

    /**
     * 实现该方法进行成员绑定
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);


    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * 获取当前数据源
     */
    public List<T> getItems() {
        return items;
    }

    public BaseListAdapter(Fragment fragment, int layoutId) {
        // requireContext() throws IllegalStateException when the fragment is not attached, so this
        // constructor must run after attachment.
        this.context = fragment.requireContext();
        this.fragment = fragment;
        this.layoutId = layoutId;
    }

    /**
     * 通过context开启，如果要从 Fragment 开启，使用另一个构造
     */
    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        this(context, layoutId);

        if (items != null) {
            itemCount = items.size();
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public BaseListAdapter(Fragment fragment, int layoutId, List<T> items) {
        // The same attachment rule applies; fragment is stored only after the delegated
        // constructor has copied the items.
        this(fragment.requireContext(), layoutId, items);
        this.fragment = fragment;
    }
}
