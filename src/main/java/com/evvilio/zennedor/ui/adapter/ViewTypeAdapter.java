/*
 * Extends the list adapter so that each position's view type is decided by a ViewTypeProvider,
 * given the position and its item. Both constructors pass -1 to the base class in place of a
 * single layout.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 带有 itemViewType 的adapter
 *
 * @param <T> Bean对象类
 */
public abstract class ViewTypeAdapter<T> extends BaseListAdapter<T> {

    protected ViewTypeProvider<T> typeResolver;

    public ViewTypeAdapter(Context context, List<T> dataList, ViewTypeProvider<T> typeResolver) {
        super(context, -1, dataList);
        this.typeResolver = typeResolver;
    }

    public ViewTypeAdapter(Fragment fragment, List<T> dataList, ViewTypeProvider<T> typeResolver) {
        super(fragment, -1, dataList);
        this.typeResolver = typeResolver;
    }

    @Override
    public int getItemViewType(int position) {
        // The mapping from item to type lives entirely in the provider. position has to be a valid
        // index into items, or get throws.
        return typeResolver.getViewTypeForItem(position, items.get(position));
    }
}
