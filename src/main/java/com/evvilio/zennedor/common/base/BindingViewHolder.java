/*
 * Holds a RecyclerView row built either from a data binding or from a plainly inflated view, and
 * finds child views by id through a per-holder cache. The factory methods pick the constructor:
 * createFromBinding fills binding, while createFromView and of leave it null.
 */
package com.evvilio.zennedor.common.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder extends RecyclerView.ViewHolder {

    public ViewDataBinding binding;

    private BindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Stays null for binding-created holders until findView first runs.
     */
    private SparseArray<View> viewCache;

    private BindingViewHolder(View view) {
        super(view);
        viewCache = new SparseArray<>();
    }

    public static BindingViewHolder of(View view){
        return new BindingViewHolder(view);
    }

    public static BindingViewHolder createFromBinding(LayoutInflater inflater, @androidx.annotation.LayoutRes int layoutId, ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
        return new BindingViewHolder(binding);
    }

    public static BindingViewHolder createFromView(LayoutInflater inflater, @androidx.annotation.LayoutRes int layoutId, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        return new BindingViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        // 通过 binding 创建时缓存未初始化
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        // Found views are cached by id; a lookup that finds nothing stores null, so that id is
        // searched again on every call. The cast is unchecked, so a wrong T fails at the caller.
        View view = viewCache.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            viewCache.put(resId, view);
        }
        return (T) view;
    }


    /**
     * Both overrides keep Object's identity semantics.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
