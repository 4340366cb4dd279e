/*
 * Binds one sort record row. It shows an index (adapter position plus an offset), a name chosen by
 * order mode, the relative order time, a "/"-joined summary of quantity and note, and the print
 * count. The unit in the summary comes from the constructor's default when the record's unit is a
 * number unit, otherwise from the record. The detail area is tagged with the record and given the
 * shared click listener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import androidx.core.util.Pair;

import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsSortRecordAdapter<T extends GoodsSort> extends BaseItemDelegate<T> {

    /**
     * Added to the adapter position to form the displayed index; with offset 1, position 0 shows
     * "1".
     */
    private int positionOffset = 0;
    /**
     * Passed to ActivityBrief.isGroupBuyMode: group-buy mode shows pidName, any other mode shows
     * note1.
     */
    private int orderMode;
    private String defaultUnit;
    private View.OnClickListener clickListener;

    public GoodsSortRecordAdapter(int positionOffset, int orderMode, String defaultUnit,
                                  View.OnClickListener clickListener) {
        this.positionOffset = positionOffset;
        this.orderMode = orderMode;
        this.defaultUnit = defaultUnit;
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T record) {
        View rootView = findView(holder, R.id.root);
        TextView indexTextView = findView(holder, R.id.index);
        TextView nameTextView = findView(holder, R.id.name);
        TextView timeTextView = findView(holder, R.id.time);
        TextView summaryTextView = findView(holder, R.id.summary);
        TextView countTextView = findView(holder, R.id.time_count);
        View detailLayout = findView(holder, R.id.detail);

        Context context = nameTextView.getContext();

        // 数量单位时使用默认单位
        String unit;
        // The check uses getUnit() while the fallback reads the unit field directly.
        if (GoodsItem.NumberUnit.isNumberUnit(record.getUnit())) {
            unit = defaultUnit;
        } else {
            // 否则使用订货单位
            unit = record.unit;
        }

        indexTextView.setText(String.valueOf(holder.getAdapterPosition() + positionOffset));
        nameTextView.setText(ActivityBrief.isGroupBuyMode(orderMode) ? record.pidName : record.note1);
        timeTextView.setText(NumberFormatUtils.formatRelativeTimeNullable(context, record.getOrderTimeInS()));

        // A raw Pair: first is cast to NumberUnitText and second to String below.
        Pair summary = record.getNumberUnitAndNote();
        List<String> summaryParts = new ArrayList<>();
        // A positive order net wins; numberUnit text is used only when order net is zero or less
        // and first is non-null.
        if (record.getOrderNet() > 0) {
            // 优先展示订货重量
            summaryParts.add(OrderDisplayHelper.formatGoodsNumber(unit, record.getOrderNet()) + unit);
        } else if (summary.first != null) {
            summaryParts.add(((NumberUnitText) summary.first).numberUnit);
        }

        // An empty or null note is skipped; with parts "3kg" and "fresh" the text is "3kg/fresh",
        // and with no parts it is empty.
        if (!TextUtils.isEmpty((CharSequence) summary.second)) {
            summaryParts.add((String) summary.second);
        }
        summaryTextView.setText(TextUtils.join("/", summaryParts));
        countTextView.setText(record.getPrintCountX() + "次");

        detailLayout.setTag(record);
        detailLayout.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_good_sort_record;
    }
}
