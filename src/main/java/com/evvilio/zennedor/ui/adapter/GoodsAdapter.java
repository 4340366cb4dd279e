/*
 * Header/footer list adapter for goods rows. Each row shows the goods name, with its agent number
 * when one is present, and its unit. Every row carries its GoodsItem as the view tag. Click wiring
 * is set up by the base class when holders are created.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.callback.ValueCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodsAdapter extends BaseHeaderFooterAdapter<GoodsItem> {

    protected String tag = GoodsAdapter.class.getSimpleName();
    private ValueCallback<InputDoubleGoodsItem> inputListener;
    private DecimalFormat formatter = new DecimalFormat("####.###");

    public GoodsAdapter(Context context) {
        super(context);
        // The inherited item list starts empty and non-null from construction, and the formatter
        // is switched to truncating rather than rounding.
        items = new ArrayList<>();
        formatter.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setInputListener(ValueCallback<InputDoubleGoodsItem> inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BindingViewHolder mViewHolder = BindingViewHolder.createFromView(inflater,
                R.layout.view_list_goods_childview, parent);
        initClickListener(mViewHolder);
        return mViewHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, GoodsItem data) {
        holder.itemView.getTag();
        // The row tag is replaced with the current item on each bind, so a recycled row reports
        // its new goods item.
        holder.itemView.setTag(data);
        TextView name = holder.findView(R.id.text);
        TextView unitText = holder.findView(R.id.unit);
        Context context = name.getContext();

        String unit = data.unit;

        // A null or empty agent number shows the plain name. Otherwise the name and agent number
        // are combined through the text_goods_agentId string.
        if (TextUtils.isEmpty(data.agentNo)) {
            name.setText(data.name);
        } else {
            name.setText(context.getString(R.string.text_goods_agentId, data.name, data.agentNo));
        }
        // The unit line is built with the adapter's inherited context field, not the view's
        // context.
        unitText.setText(this.context.getString(R.string.unit_x, unit));
    }
}
