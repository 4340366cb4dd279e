/*
 * Shows consumption detail rows in the shared finances item layout. The first line holds the
 * username. The second line combines the merchant serial with a department description derived
 * from the card level, and the date view is hidden. The whole item is stored as the container tag
 * for the click listener given at construction.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.common.model.enums.DepartmentType;
import com.evvilio.network.api.bean.ConsumptionDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ConsumptionDetailAdapter2<T extends ConsumptionDetail> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public ConsumptionDetailAdapter2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_list_finances_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View container = findView(holder, R.id.container);
        TextView name = findView(holder, R.id.text);
        TextView cardLevel = findView(holder, R.id.tel);
        TextView time = findView(holder, R.id.date);
        Context context = name.getContext();

        name.setText(data.getUsername());
        // The second line fills the text_goods_agentId string with the serial, converted by
        // String.valueOf, and the description DepartmentType.getDescribe returns for the card
        // level. FreshDepartment's description is passed as the second argument of that lookup.
        cardLevel.setText(context.getString(R.string.text_goods_agentId,
                String.valueOf(data.getMch_sn()),
                DepartmentType.getDescribe(data.getCardLevel(),
                        DepartmentType.FreshDepartment.getDescribe())));

        // The shared layout's date view is hidden on every bind, because these rows show no time.
        time.setVisibility(View.GONE);
        container.setTag(data);
        container.setOnClickListener(clickListener);
    }
}
