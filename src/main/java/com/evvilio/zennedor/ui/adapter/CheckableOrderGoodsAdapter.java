/*
 * Binds order goods rows that the user can tick; each row shows the client name, finish time and
 * sales amount, with a checkbox tied to the item's checked flag. A tick writes the new state into
 * the item held in the checkbox tag, then passes that item to the optional callback set by
 * setCheckListener. A tap elsewhere on the row goes to the constructor's click listener, which
 * gets the item from the row's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckableOrderGoods;
import com.evvilio.network.util.DateUtils;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CheckableOrderGoodsAdapter<T extends CheckableOrderGoods.CheckableGoodsAndOrder> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    private View.OnClickListener clickListener;

    private ValueCallback<CheckableOrderGoods.CheckableGoodsAndOrder> checkListener;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Shows sales amounts with at most two decimals, truncated by the FLOOR mode set in the
     * constructor; 3.456 shows as "3.45".
     */
    private DecimalFormat quantityFormat = new DecimalFormat("####.##");

    public CheckableOrderGoodsAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);
    }



    /**
     * Reads the item from the checkbox tag, which bindItem sets before attaching this listener, so
     * the tag matches the row on screen.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckableOrderGoods.CheckableGoodsAndOrder checkableGoodsAndOrder = (CheckableOrderGoods.CheckableGoodsAndOrder) buttonView.getTag();
        checkableGoodsAndOrder.checked = isChecked;
        if (checkListener != null) {
            checkListener.accept(checkableGoodsAndOrder);
        }

    }

    public void setCheckListener(ValueCallback<CheckableOrderGoods.CheckableGoodsAndOrder> checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T orderGoods) {
        View root = findView(viewHolder, R.id.order_line);
        CheckBox checkBox = findView(viewHolder, R.id.cb_check);
        TextView goodsNameText = findView(viewHolder, R.id.txt_goods_name);
        TextView saleTimeText = findView(viewHolder, R.id.txt_detail_1);
        TextView amountText = findView(viewHolder, R.id.txt_detail_2);

        // The listener is cleared before setChecked, so restoring the saved state on a recycled
        // row is not taken as a user tick and does not call checkListener.
        checkBox.setTag(orderGoods);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(orderGoods.checked);
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);

        goodsNameText.setText(orderGoods.clientName);
        // The amount goes through roundWeightDown for the unit and then the truncating format.
        // Label, value and unit are passed separately to setColoredTextTriple with the sales
        // amount colour.
        double weightMax3 = OrderDisplayHelper.roundWeightDown(orderGoods.unit,orderGoods.salesAmount);
        String salesTips = quantityFormat.format(weightMax3);
        saleTimeText.setText(DateUtils.format(dateFormat,orderGoods.finishTime));

        OrderDisplayHelper.setColoredTextTriple(amountText,"销售数量:",salesTips,orderGoods.unit,true,R.color.sales_amount_color);

        root.setTag(orderGoods);
        root.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sub_goods_in_selectable;
    }
}
