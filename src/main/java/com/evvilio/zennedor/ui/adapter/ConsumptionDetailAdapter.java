/*
 * Binds consumption details into swipeable rows that show the username and the mch_sn value, with
 * delete and edit buttons. The content area and both buttons share one click listener, and each
 * carries the item as its tag, so the listener can tell them apart by the view it receives and
 * read the item from that view.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ConsumptionDetailAdapter<T extends ConsumptionDetail> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    private SwipeItemLayout.OnCloseListener closeListener;

    public ConsumptionDetailAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consumption_detail_adapter_042b;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T consumptionDetail) {
        SwipeItemLayout swipeItemLayout = findView(viewHolder, R.id.slItemLayout);
        View rlItemContent = findView(viewHolder, R.id.rlItemContent);
        TextView txtStaffName = findView(viewHolder, R.id.name);
        TextView txtPhoneNumber = findView(viewHolder, R.id.txtPhoneNumber);

        Button btnDelete = findView(viewHolder, R.id.btnDelete);
        Button btnEdit = findView(viewHolder, R.id.btnEdit);

        txtStaffName.setText(consumptionDetail.getUsername());
        txtPhoneNumber.setText(consumptionDetail.getMch_sn());

        // With no click listener, no tags or click listeners are set on this row during the bind.
        if (clickListener != null) {
            btnDelete.setTag(consumptionDetail);
            btnDelete.setOnClickListener(clickListener);
            btnEdit.setTag(consumptionDetail);
            btnEdit.setOnClickListener(clickListener);
            rlItemContent.setTag(consumptionDetail);
            rlItemContent.setOnClickListener(clickListener);
        }
        // Set on every bind, even when null, so a recycled row carries the close listener held at
        // bind time.
        swipeItemLayout.setOnCloseListener(closeListener);
    }
}
