/*
 * Binds pre-purchase form rows: a selection checkbox, the goods name, the ordered quantities,
 * stock on hand, purchase orders already placed and an order amount. Both listeners come from the
 * caller, and the checkbox and the row carry the item as their tag so those listeners can find it.
 * Quantities go through OrderDisplayHelper for formatting, and the number parts of the stock and
 * purchased lines are highlighted by finding them in the formatted sentence.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.PrePurchaseFormItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import app.util.OrderDisplayHelper;
import app.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//
// 预进货清单
//
public class PrePurchaseFormAdapter<T extends PrePurchaseFormItem> extends BaseItemDelegate<T> {

    private static String TAG = "b3";

    private DecimalFormat decimalFormat;

    private View.OnClickListener clickListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public PrePurchaseFormAdapter(View.OnClickListener clickListener
            , CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.clickListener = clickListener;
        this.checkedChangeListener = checkedChangeListener;
        decimalFormat = new DecimalFormat("####.###");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pre_purchase_form_adapter_0379;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T prePurchaseFormItem) {
        View contentView = findView(viewHolder, R.id.rlItemContent);
        Context context = contentView.getContext();
        AppCompatCheckBox checkBox = findView(viewHolder, R.id.checkbox);
        TextView goodsNameView = findView(viewHolder, R.id.name);
        TextView orderInfoView = findView(viewHolder, R.id.orderInfo);
        TextView inStockView = findView(viewHolder, R.id.goodsInStock);
        TextView purchasedView = findView(viewHolder, R.id.purchased);
        TextView orderAmountView = findView(viewHolder, R.id.orderAmount);

        checkBox.setTag(prePurchaseFormItem);
        // Removing the listener before setChecked keeps a rebind from reporting the restored state
        // to the caller's listener.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(prePurchaseFormItem.isChecked());
        checkBox.setOnCheckedChangeListener(checkedChangeListener);

        goodsNameView.setText(prePurchaseFormItem.goodsName);

        // 订单信息
        if (prePurchaseFormItem.numberUnitList != null && prePurchaseFormItem.numberUnitList.size() > 0) {
            List<LocalTreble<String, String, String>> trebleList = new ArrayList<>();
            LocalTreble<String, String, String> localTreble;
            NumberUnitText numberUnitText;
            String xText;
            for (int i = 0; i < prePurchaseFormItem.numberUnitList.size(); i++) {
                numberUnitText = prePurchaseFormItem.numberUnitList.get(i);
                xText = null;
                // The first entry gets the "订单: " prefix and each later one "+", e.g. entries 3 箱
                // and 2 个 become ("订单: ", "3", "箱") and ("+", "2", "个"), which are passed with the
                // highlight color to OrderDisplayHelper.
                if (i == 0) {
                    xText = "订单: ";
                } else if (i <= prePurchaseFormItem.numberUnitList.size() - 1) {
                    xText = "+";
                }
                localTreble = new LocalTreble<>(xText, numberUnitText.numberText, numberUnitText.unit);
                trebleList.add(localTreble);
            }
            OrderDisplayHelper.setColoredTrebleText(orderInfoView, trebleList, R.color.highlight_matches_019a);
        } else {
            // A null or empty list shows the prefix alone.
            orderInfoView.setText("订单: ");
        }

        // 产品库存
        String goodsNumberText = OrderDisplayHelper.formatGoodsNumber(prePurchaseFormItem.unit,
                (long) prePurchaseFormItem.goodsInStock);
        // Stock is cast to long before formatting, and the formatted number with the unit appended
        // fills the localized template.
        String inStockText = context.getString(R.string.in_stock_text_069a, goodsNumberText + prePurchaseFormItem.unit);
        SpannableString inStockSpanText = new SpannableString(inStockText);
        ForegroundColorSpan inStockSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.set_clickable_highlight_00ef));
        // indexOf locates the number inside the full sentence so that only the number is colored.
        int index = inStockText.indexOf(goodsNumberText);
        inStockSpanText.setSpan(inStockSpan, index
                , index + goodsNumberText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        inStockView.setText(inStockSpanText);

        // 已采购
        if (prePurchaseFormItem.purchaseOrderPlaced != null
                && prePurchaseFormItem.purchaseOrderPlaced.size() > 0) {
            // Order entries are joined with single spaces and highlighted the same way; the line
            // is hidden when there are none.
            String joinedString = StringUtils.joinList(prePurchaseFormItem.purchaseOrderPlaced, " ");
            String purchasedText = context.getString(R.string.purchased_text_064b, joinedString);
            SpannableString purchasedSpanText = new SpannableString(purchasedText);
            ForegroundColorSpan purchasedSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.set_clickable_highlight_00ef));
            index = purchasedText.indexOf(joinedString);
            purchasedSpanText.setSpan(purchasedSpan, index
                    , index + joinedString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            purchasedView.setText(purchasedSpanText);
            purchasedView.setVisibility(View.VISIBLE);
        } else {
            purchasedView.setVisibility(View.GONE);
        }

        String orderLeftText = null;
        // A positive amount is formatted with the unit appended. A zero, negative or null amount
        // falls back to orderAmountText, and when that is empty too the view gets null text.
        if (prePurchaseFormItem.orderAmount != null && prePurchaseFormItem.orderAmount > 0) {
            String unit = prePurchaseFormItem.unit;
            orderLeftText = OrderDisplayHelper.formatGoodsNumber(unit, prePurchaseFormItem.orderAmount);
            orderLeftText += unit;
        }
        if (TextUtils.isEmpty(orderLeftText) && !TextUtils.isEmpty(prePurchaseFormItem.orderAmountText)) {
            orderLeftText = prePurchaseFormItem.orderAmountText;
        }
        orderAmountView.setText(orderLeftText);

        // The row's tag is the item so the click listener can find it.
        contentView.setTag(prePurchaseFormItem);
        contentView.setOnClickListener(clickListener);
    }
}
