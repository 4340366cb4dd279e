package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.zennedor.R;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * Department row: name and number, a rename action and a freeze or unfreeze action (whichever
 * fits the card status). Each action view carries the row's ConsumptionDetail as its tag and
 * reports to the given listener.
 */
public class DepartmentItemBinder extends BaseItemDelegate<ConsumptionDetail> {
    private final View.OnClickListener clickListener;

    public DepartmentItemBinder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_department_manage;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull ConsumptionDetail item) {
        TextView nameView = findView(holder, R.id.name);
        TextView snView = findView(holder, R.id.value_info);
        // The rename action; DepartmentManagementActivity handles this id.
        View renameView = findView(holder, R.id.get_tag_033d);
        TextView freezeView = findView(holder, R.id.freeze);
        TextView unFreezeView = findView(holder, R.id.unFreezeTv);

        nameView.setText(item.getUsername());
        snView.setText(item.getMch_sn());
        boolean frozen = CardUserParam.CardStatus.FROZEN.getValue().equals(item.cardStatus);
        freezeView.setVisibility(frozen ? View.GONE : View.VISIBLE);
        unFreezeView.setVisibility(frozen ? View.VISIBLE : View.GONE);

        for (View view : new View[]{renameView, freezeView, unFreezeView}) {
            view.setTag(item);
            view.setOnClickListener(clickListener);
        }
    }
}
