/*
 * Binds one sorted-goods row inside a swipeable layout. The row shows an index, the name, optional
 * HS-code and specification lines, a manual-source badge, a purchase-and-profit bill line, a
 * quotation-with-counts line and the total sale money. Gross profit and its rate are computed
 * during the bind from sumMoney and sumGoodsInMoney. storeMode uses the same four mode checks as
 * GoodsQuotationAdapter to hide the supply-edit and disgorge buttons and the bill line. All four
 * buttons and the row root share one click listener and carry the item as their tag, so the
 * listener gets the clicked view and its item.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SortGoodsItemAdapter<T extends IntelliSalesStaItem.SortGoodsItem> extends BaseItemDelegate<T> {
  private View.OnClickListener clickListener;
  /**
   * With the default of 1, the first row is numbered 1 rather than 0.
   */
  private int startIndex = 1;
  private int storeMode;

  public void setStartIndex(int index) {
    this.startIndex = index;
  }

  public SortGoodsItemAdapter(int  storeMode, View.OnClickListener clickListener) {
    this.storeMode =  storeMode;
    this.clickListener = clickListener;
  }

  @Override
  public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
    SwipeItemLayout swipeItem =   (SwipeItemLayout) findView(holder, R.id.swipe_item_root);
    View common_root =  findView(holder, R.id.common_root);
    TextView tvIndex =        (TextView) findView(holder, R.id.tv_index);
    TextView tvGoodsName =    (TextView) findView(holder, R.id.item_name);
    TextView tvHsCode =       (TextView) findView(holder, R.id.hs_code);
    TextView tvSourceType =   (TextView) findView(holder, R.id.tv_license);
    TextView tvFormat =       (TextView) findView(holder, R.id.format);
    TextView tvBill =         (TextView) findView(holder, R.id.bill);
    TextView tvRatio =        (TextView) findView(holder, R.id.tv_ratio);
    TextView tvSumMoney =     (TextView) findView(holder, R.id.bt_sum_money);
    Button btEdit =           (Button) findView(holder, R.id.bt_edit);
    Button btSupplyEdit =     (Button) findView(holder, R.id.bt_supply_edit);
    Button btDisgorge =       (Button) findView(holder, R.id.bt_disgorge);
    Button btDelete =         (Button) findView(holder, R.id.bt_delete);
    Context context = tvGoodsName.getContext();

    int index = holder.getItemPosition();
    // Position 0 plus startIndex 1 shows "1". A caller that shows later pages can raise startIndex
    // so numbering continues from there.
    tvIndex.setText(String.valueOf(index + startIndex));
    tvGoodsName.setText(t.goodsSort.getName());
    // A null or empty HS code hides the line, so a recycled row does not keep an old code.
    // Specification works the same way.
    if (!TextUtils.isEmpty(t.hsCode)) {
      tvHsCode.setText(context.getString(R.string.v_hs, t.hsCode));
      tvHsCode.setVisibility(View.VISIBLE);
    } else {
      tvHsCode.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(t.specification)) {
      tvFormat.setText(context.getString(R.string.v_format, t.specification));
      tvFormat.setVisibility(View.VISIBLE);
    } else {
      tvFormat.setVisibility(View.GONE);
    }

    // The manual-source badge appears only for items marked fromManual.
    tvSourceType.setVisibility(t.fromManual ? View.VISIBLE : View.GONE);

    int goodsInPrice = t.goodsInPrice;

    int totalSaleMoney = t.sumMoney;
    // Example: sumMoney 10000 and sumGoodsInMoney 8000 give a gross profit of 2000 and a rate of
    // 2000 / 10000 * 100 = 20.0, shown as 20%. Zero sales give 0% instead of dividing by zero.
    int grossProfit = totalSaleMoney - t.sumGoodsInMoney;
    double profitRateD = totalSaleMoney==0?0:MathUtils.multiply2(MathUtils.divide2((double) grossProfit, (double) totalSaleMoney), 100.0);
    // The cast truncates toward zero, so 19.99 becomes 19 and -12.7 becomes -12.
    int profitRate = (int) profitRateD;
    double price  = OrderDisplayHelper.roundWeight(t.getUnit(), goodsInPrice);
    // settlementNet is trimmed for its unit, printed with one padded decimal and followed by the
    // unit. This netText is reused in both the bill line and the quotation line.
    String netText = NumberFormatUtils.formatOneDecimalPadded(OrderDisplayHelper.roundWeightDown(t.getUnit(), t.settlementNet));
    netText += t.getUnit();

    tvBill.setText(context.getString(R.string.bill_in_bl,
            context.getString(R.string.in_price_e, NumberFormatUtils.formatGrouped(price), netText),
            NumberFormatUtils.formatMoney(grossProfit) + "元", profitRate + "%"));


    String  weLabel =  context.getString(R.string.in_price_e, NumberFormatUtils.formatMoney(t.quotationPrice), netText);
    String  tRateLabel =  ""+((t.taxRate==null)? 0: t.taxRate)+"%";
    List<String> strings = new ArrayList<String>();
    // Whole-counted goods add a zhi count and weighing goods add a piece count, each built from
    // tboxList. If both apply, they are joined with "/". If neither applies, the join yields an
    // empty string after the spacing.
    if(t.goodsItem!=null && t.goodsItem.isEntireZhi()) {
      strings.add(CrateOption.getZhiNumber(t.tboxList) + GoodsItem.WeightUnit.ZHI.getValue());
    }
    if(t.goodsItem!=null && t.goodsItem.isWeighingGoods()) {
      strings.add(CrateOption.getPieceNumber(t.tboxList) + GoodsItem.WeightUnit.JIAN.getValue());
    }
    tvRatio.setText(context.getString(R.string.form_license_lbl, weLabel  + "   " +TextUtils.join("/", strings)));
    tvSumMoney.setText(NumberFormatUtils.formatMoney(t.sumMoney));

    // Every branch sets visibility explicitly, so a recycled row never keeps the previous mode's
    // buttons or bill line.
    if (ActivityBrief.isPoultrySortMode(storeMode) ||
        ActivityBrief.isStoreMode(storeMode) ||
            ActivityBrief.isSupplyHkMode(storeMode)||
            ActivityBrief.isPorkWholesaleDistributionMode(storeMode)) {
      btSupplyEdit.setVisibility(View.GONE);
      btDisgorge.setVisibility(View.GONE);
      tvBill.setVisibility(View.GONE);
    } else {
      btSupplyEdit.setVisibility(View.VISIBLE);
      btDisgorge.setVisibility(View.VISIBLE);

      tvBill.setVisibility(View.VISIBLE);
    }

    // Tags and listeners are assigned only when a listener was given at construction. Every target
    // gets the same item, and the clicked view tells which action was chosen.
    if (null != clickListener) {
      btEdit.setTag(t);
      btEdit.setOnClickListener(clickListener);
      btSupplyEdit.setTag(t);
      btSupplyEdit.setOnClickListener(clickListener);
      btDisgorge.setTag(t);
      btDisgorge.setOnClickListener(clickListener);
      btDelete.setTag(t);
      btDelete.setOnClickListener(clickListener);

      common_root.setTag(t);
      common_root.setOnClickListener(clickListener);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_sort_goods;
  }
}
