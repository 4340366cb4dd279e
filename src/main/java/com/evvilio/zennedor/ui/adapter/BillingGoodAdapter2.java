/*
 * Binds billing goods records into rows showing name, ordered quantity, unit price with net
 * weight, and total amount. The quantity text depends on measurement type: weighed goods add a
 * crate total and, when a batch amount exists, the batch figure, while counted goods show only the
 * amount and unit. Money fields are stored in hundredths and divided by 100 for display. An
 * optional click listener is attached to each row's remove button, with the record as the button's
 * tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BillingGoodAdapter2 extends BaseHeaderFooterAdapter<BillingRecord.BillingGoodRecord> {
    public static final String TAG = "i5";

    private View.OnClickListener clickListener;

    public BillingGoodAdapter2(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the base class is returned as is; only a null result gets the
        // goods row layout and click wiring.
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_book_billing_good, parent);
            initClickListener(viewHolder);
        }
        return viewHolder;
    }


    @Override
    protected void bindItem(BindingViewHolder vh, int position, BillingRecord.BillingGoodRecord data) {

        final BillingRecord.BillingGoodRecord c = data;
        TextView goodName = vh.findView(R.id.title);
        TextView goodQuotaTV = vh.findView(R.id.good_quota);
        TextView priceTV = vh.findView(R.id.price);
        TextView sumMoneyTV = vh.findView(R.id.sumMoney);
        ImageButton remove = vh.findView(R.id.remove);
        if (clickListener != null) {
            // The record goes on the button tag so one shared listener can tell which row's remove
            // was pressed.
            remove.setTag(c);
            remove.setOnClickListener(clickListener);
        }

        goodName.setText(c.goodsName);
        // FLOOR rounding cuts extra digits instead of rounding them, so 2.568 shows as "2.56", and
        // # digits drop trailing zeros, so 2.50 shows as "2.5"; the money format also groups
        // thousands.
        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat moneyDecimal = new DecimalFormat("#,###.##");
        moneyDecimal.setRoundingMode(RoundingMode.FLOOR);

        // 计重以及成筐商品
        if (GoodsItem.MeasurementType.Weighing.getValue() == c.measurementType) {
            // 配货数量+单位，（筐数）
            List<CrateOption> cos = c.crateOptionList;
            // The crate total stays 0 when the record has no crate list.
            int crateNo = 0;
            if (cos != null) {
                crateNo = OrderDisplayHelper.sumCrateNumbers(cos);
            }
            // quota text
            if (c.batchPurchaseAmount != null) {
                // The batch label is the purchase amount with its unit, then the batch amount with
                // its own unit only when that unit is non-empty, followed by the crate total.
                String quotaLabel = decimalFormat.format(c.getPurchaseAmountSimple()) + c.unit;
                String quotaLabelValue = decimalFormat.format(c.getBatchPurchaseAmountSimple());
                if (!TextUtils.isEmpty(c.batchPurchaseAmountUnit)) {
                    quotaLabelValue += c.batchPurchaseAmountUnit;
                }

                String quotaText = context.getString(R.string.purchase_quota_count_label_batch, quotaLabel, quotaLabelValue, crateNo);
                goodQuotaTV.setText(quotaText);
            } else {
                String quotaLabel = decimalFormat.format(c.getPurchaseAmountSimple()) + c.unit;
                String quotaMsg = context.getString(R.string.purchase_quota_count_label, quotaLabel, crateNo);
                goodQuotaTV.setText(quotaMsg);
            }
        } else if (GoodsItem.MeasurementType.Count.getValue() == c.measurementType) {
            String quotaText = context.getString(R.string.purchase_quota, decimalFormat.format(c.getPurchaseAmountSimple()) + c.unit);
            goodQuotaTV.setText(quotaText);
        }

        // 订单记录
        priceTV.setText(context.getString(R.string.price_qi_format, moneyDecimal.format(c.normalPrice / 100.0), decimalFormat.format(c.getNetWeightSimple()) + c.unit));
        sumMoneyTV.setText(moneyDecimal.format(c.sumMoney / 100.0));
    }
}
