/*
 * Shows goods sort statistics as rows in an adapter that can also hold headers and footers. Each
 * row shows the goods name, its unit wrapped by a string resource and the billed net quantity
 * formatted by OrderDisplayHelper for that unit. The base class is asked for a holder first, and
 * only when it returns none is the item layout inflated and the base click handling attached.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.CheckableGoodsSortStaItem;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CheckableGoodsSortAdapter extends BaseHeaderFooterAdapter<CheckableGoodsSortStaItem> {
    protected String TAG = CheckableGoodsSortAdapter.class.getSimpleName();

    private DecimalFormat quantityFormat;

    public CheckableGoodsSortAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
        quantityFormat = new DecimalFormat("####.###");
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected void bindItem(BindingViewHolder bindHolder, int index, CheckableGoodsSortStaItem orderItem) {
        Object tag = bindHolder.itemView.getTag();
        // The row view carries the current item as its tag, so click handling set up by
        // initClickListener can tell which statistic was tapped.
        bindHolder.itemView.setTag(orderItem);

        TextView goodsName = bindHolder.findView(R.id.name);
        TextView weightUnit = bindHolder.findView(R.id.unit);
        TextView weightValue = bindHolder.findView(R.id.number);

        String unit = orderItem.unit;
        goodsName.setText(orderItem.goodsName);
        // The unit is inserted into the ms_16 string resource instead of being shown bare.
        weightUnit.setText(context.getString(R.string.ms_16, unit));
        // Formatting of the quantity depends on the unit, so the helper is given both the unit and
        // the billed net value.
        weightValue.setText(OrderDisplayHelper.formatGoodsNumber(orderItem.unit, orderItem.billingOrderNet));
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder bindHolder = super.onCreateViewHolder(parent, viewType);
        // A non-null holder from the base class means it handled this view type itself. Null means
        // a normal data row, which needs the item layout.
        if (bindHolder == null) {
            bindHolder = BindingViewHolder.createFromView(inflater, R.layout.adapter_checkable_goods_sort_item, parent);
            //初始化点击事件监听器
            initClickListener(bindHolder);
        }
        return bindHolder;
    }
}
