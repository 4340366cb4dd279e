/*
 * Binds ConsumptionDetail rows: the username plus one detail line. The detail line is address3 or
 * mch_sn, depending on the constructor flag. The edit button is tagged with the item and given the
 * shared click listener, so one listener serves all rows and finds its item through getTag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ConsumptionDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ConsumptionDetailAdapter4<T extends ConsumptionDetail> extends BaseItemDelegate<T> {

    private static String TAG = ConsumptionDetailAdapter4.class.getSimpleName();
    private View.OnClickListener onClickListener;
    private boolean useAddress;

    public ConsumptionDetailAdapter4(View.OnClickListener onClickListener,boolean useAddress) {
        setItemClickListener(onClickListener);
        this.useAddress=useAddress;
    }

    /**
     * Only rows bound after this call get the new listener. Buttons already bound keep the
     * previous one until they are bound again.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consumption_detail_adapter4_037f;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {


        TextView tv_name = findView(holder, R.id.tv_name);
        TextView tv_waybillno = findView(holder,R.id.tv_inline);
        View btn_edit = findView(holder, R.id.btn_edit);

        tv_name.setText(item.getUsername());

        // useAddress is set once in the constructor, so every row of this delegate shows the same
        // field.
        if (useAddress) {
            tv_waybillno.setText(item.getAddress3());
        }else {
            tv_waybillno.setText(item.getMch_sn());
        }

        btn_edit.setTag(item);
        btn_edit.setOnClickListener(this.onClickListener);


    }

}
