/*
 * Shows one text row whose container gets an optional top margin, chosen once per adapter when it
 * is constructed.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SimpleTextItem;

import app.util.DensityUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SimpleTextAdapter3<T extends SimpleTextItem> extends BaseItemDelegate<T>
{

    private boolean showTopMargin = false;

    public SimpleTextAdapter3(boolean showTopMargin)
    {
        this.showTopMargin = showTopMargin;
    }

    //抽象基类方法重写
    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_text3;
    }

    //渲染流程
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item)
    {
        //布局
        LinearLayout layout = findView(holder, R.id.container);
        // 布局title文本框
        TextView textView = findView(holder, R.id.name);
        textView.setText(item.name);
        // 布局属性类
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(layout.getLayoutParams());
        // 显示边距
        if (showTopMargin) {
            // The dp value is converted to pixels for the device; 10dp gives 30px at a density of
            // 3.0.
            flp.setMargins(0, DensityUtils.dpToPx(layout.getContext(), 10.0F), 0, 0);
        } else {
            flp.setMargins(0, 0, 0, 0);
        }
        // 设置布局属性
        layout.setLayoutParams(flp);
    }

}
