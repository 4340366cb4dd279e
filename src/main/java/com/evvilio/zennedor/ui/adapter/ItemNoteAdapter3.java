/*
 * Binds one sales order line per SalesItem: the name, a "price x quantity unit = total" line, a
 * standard-product label, a tax rate line, a note, a nested list of damaged or returned entries,
 * and three buttons. The displayed unit is the item's own unit unless it is a number unit and
 * setUnitOverride gave a non-empty replacement; then the price is converted to that unit. The
 * ActivityBrief from the constructor decides on each bind whether box and zhi counts are appended.
 * The buttons share the constructor's click listener and carry the SalesItem as their tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单明细
 */
public class ItemNoteAdapter3<T extends SalesItem> extends BaseItemDelegate<T> {
    /**
     * Dereferenced in every bindItem call, so the adapter must be built with a non-null
     * ActivityBrief.
     */
    private ActivityBrief activityBrief;

    private View.OnClickListener clickListener;
    private String unitOverride;

    public ItemNoteAdapter3(View.OnClickListener onClickListener, ActivityBrief activityBrief) {
        this.clickListener = onClickListener;
        this.activityBrief = activityBrief;
    }

    /**
     * For a non-empty list, each bind builds a new layout manager and a MultiTypeAdapter that
     * renders each String with SpinnerTextAdapter. A null or empty list hides the nested
     * RecyclerView.
     */
    private void bindDamagedList(ItemViewHolder viewHolderPartial, @NonNull T order) {
        RecyclerView recyViewPartial = findView(viewHolderPartial, R.id.recy_damaged);
        List<String> stringList = order.damagedOrReturnList;
        if (stringList != null && stringList.size() > 0) {
            recyViewPartial.setVisibility(View.VISIBLE);
            recyViewPartial.setLayoutManager(new LinearLayoutManager(recyViewPartial.getContext(), RecyclerView.VERTICAL, false));
            MultiTypeAdapter adapterTemp = new MultiTypeAdapter();
            adapterTemp.register(String.class, new SpinnerTextAdapter());
            recyViewPartial.setAdapter(adapterTemp);
            adapterTemp.setItems(order.damagedOrReturnList);
        } else {
            recyViewPartial.setVisibility(View.GONE);
        }
    }

    /**
     * 数量单位时用于替换显示的单位
     */
    public void setUnitOverride(String unitOverride) {
        // The value is read at bind time, so rows already on screen change only when they are
        // rebound.
        this.unitOverride = unitOverride;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T order) {
        ItemNote itemNote = order.itemNote;

        TextView nameTv = findView(viewHolder, R.id.txt_goods_name);
        TextView numTv = findView(viewHolder, R.id.tv_goods_num);
        TextView standardTv = findView(viewHolder, R.id.tv_goods_standard);//商品规格
        TextView taxRateTv = findView(viewHolder, R.id.tv_tax_rate);//税率
        TextView chadanTv = findView(viewHolder, R.id.tv_chadan_number);//商品返货箱数
        TextView noteTv = findView(viewHolder, R.id.tx_note);
        Button withdrawButton = findView(viewHolder, R.id.button_withdraw_damaged);
        Button damagedButton = findView(viewHolder, R.id.button_damaged);
        Button withdrawAllButton = findView(viewHolder, R.id.button_withdraw_all_damaged);

        Context context = nameTv.getContext();
        String unit;
        // The override applies only when itemNote's unit is a number unit; other units, or a blank
        // override, keep itemNote's unit.
        if (!GoodsItem.NumberUnit.isNumberUnit(itemNote.getUnit())
                || TextUtils.isEmpty(unitOverride) ) {
            unit = itemNote.getUnit();
        } else {
            unit = unitOverride;
        }

        String priceText;
        String priceNounitText;
        // The price is converted from the item's unit into the display unit before formatting, so
        // price and quantity below share one unit.
        double price = UnitUtils.convertUnit(itemNote.getUnit(), unit, itemNote.getUpriceX().doubleValue());
        priceNounitText = NumberFormatUtils.formatPrice(price);
        priceText = context.getString(R.string.format_number_unit, priceNounitText);
        // The quantity is rounded down for the display unit, and the total is the price times that
        // rounded quantity; a price of 4.5 and net of 2.0 give 9.0 before formatting.
        double netTemp = OrderDisplayHelper.roundWeightDown(unit, itemNote.net);
        String pricePart = priceText + " x ";
        String quantityPart = NumberFormatUtils.formatQuantity(netTemp);
        String unitPart = unit + " = ";
        String totalPart = context.getString(R.string.format_number_unit, NumberFormatUtils.formatPrice(price * netTemp));
        String countPart = "";
        // Counts are added only in these four modes; in any other mode countPart stays empty.
        if (activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() ||activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            List<String> bindList = new ArrayList<>();
            // A goods item may add a zhi count, a box count, both or neither; two entries are
            // joined with "/", and any result is prefixed by four spaces.
            if (order.goodsItem != null && order.goodsItem.isEntireZhi()) {
                bindList.add(order.itemNote.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue());
            }
            if (order.goodsItem != null && order.goodsItem.isWeighingGoods()) {
                bindList.add(order.itemNote.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue());
            }

            if (bindList.size() > 0) {
                String boxAndZhi = TextUtils.join("/", bindList);
                countPart = "    " + boxAndZhi;
            }


        }

        String numContent = pricePart + quantityPart + unitPart + totalPart + countPart;
        SpannableString spannableString = new SpannableString(numContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_good_note_count_color));
        // Only the quantity (quantityPart) and the total (totalPart) are coloured. The price, separators,
        // unit and count suffix keep the default colour.
        spannableString.setSpan(foregroundColorSpan, pricePart.length(), (pricePart + quantityPart).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second span object is needed because setSpan with the same instance would move it
        // instead of adding a range. With pricePart "5.00 x " (7 chars), quantityPart "2" and
        // unitPart "kg = " (5 chars), the total span starts at 13.
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_good_note_count_color));
        spannableString.setSpan(foregroundColorSpan2, (pricePart + quantityPart + unitPart).length(), (pricePart + quantityPart + unitPart).length() + totalPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A null tbox shows as 0; a tbox of 13 gives "13%", which is inserted into the item_chadan
        // string.
        String taxRateText = "" + (itemNote.tbox == null ? 0 : itemNote.tbox) + "%";
        String itemChadan = context.getString(R.string.item_chadan, taxRateText);

        nameTv.setText(itemNote.name);
        numTv.setText(spannableString);

        if (GoodsItem.MeasurementType.isStandard(itemNote.getType())) {
            standardTv.setVisibility(View.VISIBLE);
            standardTv.setText(context.getString(R.string.item_standard_product));
        } else {
            standardTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemChadan)) {
            taxRateTv.setVisibility(View.VISIBLE);
            taxRateTv.setText(itemChadan);
        } else {
            taxRateTv.setVisibility(View.GONE);
        }

        // This view is always hidden here, whatever the item holds.
        chadanTv.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(itemNote.note)) {
            noteTv.setVisibility(View.VISIBLE);
            noteTv.setText(itemNote.note);
        } else {
            noteTv.setVisibility(View.GONE);
        }
        bindDamagedList(viewHolder, order);


        // Without a click listener the buttons are not touched. With one, the withdraw button is
        // hidden but still gets the tag and listener like the other two.
        if (clickListener != null) {
            withdrawButton.setVisibility(View.GONE);
            withdrawButton.setTag(order);
            withdrawButton.setOnClickListener(clickListener);
            damagedButton.setTag(order);
            damagedButton.setOnClickListener(clickListener);
            withdrawAllButton.setTag(order);
            withdrawAllButton.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sale_order_goods3;
    }
}
