/*
 * Binds a consumption detail row showing the user name, and shows the value of getMch_sn in the
 * phone-number view. The whole body view carries the item as its tag and shares one click
 * listener. That listener reads the tag to learn which row was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ConsumptionDetailAdapter8<T extends ConsumptionDetail> extends BaseItemDelegate<T> {

    /**
     * Shared by every bound row and fixed at construction.
     */
    private View.OnClickListener clickListener;

    public ConsumptionDetailAdapter8(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_info_top;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View bodyView = findView(holder, R.id.body);
        TextView nameView = findView(holder, R.id.name);
        TextView phoneNumberView = findView(holder, R.id.phone_number);

        nameView.setText(data.getUsername());
        phoneNumberView.setText(data.getMch_sn());

        bodyView.setTag(data);
        bodyView.setOnClickListener(clickListener);
    }
}
