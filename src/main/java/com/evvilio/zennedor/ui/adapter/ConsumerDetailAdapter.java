/*
 * Binds consumption-detail rows in a list that can also hold headers and footers.
 * onCreateViewHolder inflates the row layout when the base class returns no holder for the view
 * type. bindItem then fills in the customer name and mobile number and always hides the amount
 * view. The constructor flag and the listener passed to setClickListener together decide whether
 * each row shows its action button. That button's tag carries the row's item for the shared
 * listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.ConsumptionDetail;

import app.log.Logger;

import java.util.ArrayList;

public class ConsumerDetailAdapter extends BaseHeaderFooterAdapter<ConsumptionDetail> {
    public static final String TAG = "f2";
    private View.OnClickListener clickListener; //item点击事件
    private boolean showActionButton;

    public ConsumerDetailAdapter(Context context, boolean displayCheckOrOrder) {
        super(context);
        // Fixed for the adapter's whole life, because this class has no setter for it.
        this.showActionButton = displayCheckOrOrder;
        items = new ArrayList<ConsumptionDetail>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder vh = super.onCreateViewHolder(parent, viewType);
        // A null from the base class means this view type is an ordinary row. A holder the base
        // class returns is used as it is, without the click wiring below.
        if (vh == null) {
            vh = BindingViewHolder.createFromView(inflater, R.layout.item_consumption_detail, parent);
            initClickListener(vh); // 注册点击事件
            Logger.info(TAG, "onCreateViewHolder");
        }
        return vh;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ConsumptionDetail item) {
        Object tag = holder.itemView.getTag();
        // Rebinding a holder to an item equal to the one already in its tag returns early. Nothing
        // below runs again for that holder, including the button's visibility and listener.
        if (tag != null && tag.equals(item)) {
            return;
        }
        holder.itemView.setTag(item);

        TextView userNameText = holder.findView(R.id.user_name);
        TextView userMobileText = holder.findView(R.id.user_mobile);
        TextView lastYearOnwordOrderAmountText = holder.findView(R.id.user_order_amount);
        Button actionButton = holder.findView(R.id.action_button);

        //按钮
        if (showActionButton && clickListener != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(item);
            actionButton.setOnClickListener(clickListener);
        } else {
            actionButton.setVisibility(View.GONE);
        }

        //客户名称
        userNameText.setText(item.getUsername());
        //联系电话
        userMobileText.setText(item.getMobile());
        //消费额
        lastYearOnwordOrderAmountText.setVisibility(View.GONE);
    }
}
