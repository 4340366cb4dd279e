/*
 * Header/footer list adapter for NewPidStaMchData rows. Each row shows a fixed icon, the mch_name
 * and the sub_amount filled into a string resource. onCreateViewHolder asks the base class for a
 * holder first. It inflates the row layout and wires the base item click handling only when the
 * base class returns null.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.NewPidStaMchResponse;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.angmarch.views.R;

public class DistributeCardItemAdapter extends BaseHeaderFooterAdapter<NewPidStaMchResponse.NewPidStaMchData> {

    public static final String TAG = DistributeCardItemAdapter.class.getSimpleName();


    public DistributeCardItemAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }


    @Override
    protected void bindItem(BindingViewHolder holder, int position, NewPidStaMchResponse.NewPidStaMchData item) {
        Object tag = holder.itemView.getTag();
        // Each row view carries its current item as its tag, replacing whatever item it showed
        // before it was recycled.
        holder.itemView.setTag(item);

        ImageView img = holder.findView(R.id.icon);
        TextView tv_mch_name = holder.findView(com.evvilio.zennedor.R.id.tv_name);

        TextView tv_sub_amount = holder.findView(com.evvilio.zennedor.R.id.tv_inline);

        img.setImageResource(R.drawable.img_0240);
        tv_mch_name.setText(item.mch_name);

        DecimalFormat df = new DecimalFormat("#######.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        // sub_amount is passed through String.valueOf, so it appears as that call renders it, with
        // no scaling.
        tv_sub_amount.setText(context.getString(R.string.string_12e2, String.valueOf(item.sub_amount)));

    }


    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // A null result means the base class built no holder for this viewType. The row layout is
        // then inflated here, and only these holders get initClickListener in this method.
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.holder_03ee, parent);
            initClickListener(holder);
        }
        return holder;
    }

}
