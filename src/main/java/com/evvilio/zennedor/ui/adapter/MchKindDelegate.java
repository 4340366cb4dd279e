/*
 * Binds a category row with its name and a checkbox that mirrors the item's selection. The
 * checkbox carries the item as its tag and reports changes to the supplied listener. With no
 * listener the box is made invisible and nothing is attached to it.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.MchKindItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class MchKindDelegate<T extends MchKindItem> extends BaseItemDelegate<T> {
    private static String TAG = "t6";

    private CompoundButton.OnCheckedChangeListener checkListener;

    public MchKindDelegate(CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * A new listener takes effect at the next bind; rows already on screen keep the one they were
     * bound with, and null hides the box from then on.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView goodsStyleTitle = (TextView) findView(holder, R.id.tv_title);
        CheckBox goodsStyleCb = (AppCompatCheckBox) findView(holder, R.id.goods_style_cb);

        goodsStyleTitle.setText(item.name);
        // The checkbox is only shown when a check listener is set
        if (checkListener != null) {
            goodsStyleCb.setVisibility(View.VISIBLE);
            // The tag lets the shared listener find which item the toggled box belongs to.
            goodsStyleCb.setTag(item);
            // The checkbox shows the item's selection; the listener is attached only after, so
            // binding does not report a change.
            goodsStyleCb.setOnCheckedChangeListener(null);
            goodsStyleCb.setChecked(item.isSelected());
            goodsStyleCb.setOnCheckedChangeListener(checkListener);
        } else {
            // INVISIBLE rather than GONE keeps the checkbox's space in the row, so the title keeps
            // the same place whether or not selection is enabled.
            goodsStyleCb.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_select_goods_category;
    }
}
