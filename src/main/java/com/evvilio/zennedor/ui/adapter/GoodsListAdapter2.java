/*
 * Binds goods rows for a list that supports headers and footers. Each row shows the name (with the
 * agent number when there is one), the count, an optional LEVEL1 price, an optional change in
 * quantity, the unit and, for some activity modes, a warehouse name. Display flags set through the
 * setters and the mode value decide which optional views appear. The setters only store values, so
 * a change shows only on rows bound after it. Each row view carries its GoodsItem as a tag for the
 * click listeners that initClickListener installs.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter2 extends BaseHeaderFooterAdapter<GoodsItem> {
    protected String className = GoodsListAdapter2.class.getSimpleName();
    private DecimalFormat quantityFormat;
    private boolean showPrice;
    private boolean hideExtraView;
    private boolean showDeltaCount;
    private boolean showCountTag;
    private int mode;

    public GoodsListAdapter2(Context context, boolean showPrice, int mode) {
        super(context);
        items = new ArrayList<>();
        this.showPrice = showPrice;
        this.mode = mode;
        // FLOOR rounding with at most two decimals and grouping. For example, 1234.567 formats as
        // "1,234.56" and 0.999 formats as "0.99", so a value is never shown larger than it is.
        quantityFormat = new DecimalFormat("#,###.##");
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setShowDeltaCount(boolean showDeltaCount) {
        this.showDeltaCount = showDeltaCount;
    }

    public void setShowCountTag(boolean showCountTag) {
        this.showCountTag = showCountTag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int pos, GoodsItem item) {
        Object viewTag = holder.itemView.getTag();
        // The tag is replaced on every bind so that click handlers on a recycled row see the
        // current item.
        holder.itemView.setTag(item);

        TextView textViewCount = holder.findView(R.id.textViewCount);
        TextView nameView = holder.findView(R.id.textView45);
        TextView agentView = holder.findView(R.id.agent);
        TextView unitPrice = holder.findView(R.id.unit_price);
        TextView textUnit = holder.findView(R.id.textViewVBCostPrice);
        TextView warehouseView = holder.findView(R.id.warehouse);
        TextView deltaCount = holder.findView(R.id.deltaCount);
        TextView extraCount = holder.findView(R.id.extraCount);


        Context mContext = nameView.getContext();

        String unit = item.unit;
        if (TextUtils.isEmpty(item.agentNo)) {
            nameView.setText(item.name);
        } else {
            nameView.setText(mContext.getString(R.string.stock_item_name_with_agent_no, item.name, item.agentNo));
        }
        // The price defaults to 0. Each option named LEVEL1 that has a non-null price overwrites
        // it, so when there are duplicates the last one wins.
        double price = 0d;
        List<GoodsOption> array = item.option;
        if (array != null && array.size() > 0) {
            for (GoodsOption tmp : item.option) {
                if (tmp.price != null && "LEVEL1".equals(tmp.name)) {
                    price = tmp.price;
                }
            }
        }
        textViewCount.setText(
                context.getString(R.string.stock_count_with_parameter, String.valueOf(item.count)));
        if (showPrice) {
            String priceStr = OrderDisplayHelper.formatAmountWithFormat(item.unit, price,
                    quantityFormat);
            unitPrice.setText(context.getString(R.string.cate_goods_price, priceStr + "元"));
            unitPrice.setVisibility(View.VISIBLE);
        } else {
            unitPrice.setVisibility(View.GONE);
        }
        // deltaCount is divided by 1000 before display. For example, 2500 becomes "2.5" and -1234
        // becomes "-1.23". A zero delta hides the view even when showDeltaCount is set.
        if (showDeltaCount && item.deltaCount != 0) {
            deltaCount.setVisibility(View.VISIBLE);
            deltaCount.setText(context.getString(R.string
                    .label_changing_delta_count, quantityFormat.format(item.deltaCount / 1000.0)));
        } else {
            deltaCount.setVisibility(View.GONE);
        }
        // The agent view is visible only when the count tag is enabled and the item's type equals
        // the Count measurement type.
        agentView.setVisibility(
                showCountTag && GoodsItem.MeasurementType.Count.getValue().equals(item.type) ? View
                        .VISIBLE : View.GONE);
        textUnit.setText(context.getString(R.string.purchase_list_unit, unit == null ? "" : unit));
        // Applying De Morgan's law, this is true only when the mode matches at least one of the
        // seven listed activity modes and the item's adMode equals GeneralGoods. Any other mode,
        // or any other adMode, hides the warehouse line.
        boolean showWarehouseView =
                !((!ActivityBrief.isPoultrySortMode(mode)
                        && !ActivityBrief.isStoreMode(mode)
                        && !ActivityBrief.isSupplyHkMode(mode)
                        && !ActivityBrief.isPorkWholesaleDistributionMode(mode)
                        && !ActivityBrief.isAquaticProductDistributionMode(mode)
                        && !ActivityBrief.isLiveChickenMode(mode)
                        && !ActivityBrief.isDeliveryMode(mode))
                        || !GoodsItem.AdModeType.GeneralGoods.getValue().equals(item.getAdMode()));
        if (showWarehouseView) {
            ConsumptionDetail detail = item.getWarehouseCardInfo();
            // When there is no warehouse card, the line still shows with an empty name.
            warehouseView.setText(mContext.getString(
                    R.string.warehouse_management_warehouse_name_message,
                    detail != null ? detail.getUsername() : ""));
        }

        warehouseView.setVisibility(showWarehouseView ? View.VISIBLE : View.GONE);
        extraCount.setVisibility(hideExtraView ? View.GONE : View.VISIBLE);
    }

    public void setHideExtraView(boolean hideExtraView) {
        this.hideExtraView = hideExtraView;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same lv_cate_goods layout. The base onCreateViewHolder is
        // not consulted here.
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater
                , R.layout.lv_cate_goods
                , parent);
        initClickListener(holder);
        return holder;
    }
}
