/*
 * Binds one editable quotation row: goods name, customer with a level badge, unit label, amount
 * and an EditText for the quoted price. Typing a price recomputes the quotation price in cents,
 * the gross profit against the purchase price converted to the quotation unit, and the profit
 * rate. It then notifies changeListener and refreshes the profit labels. The mode passed in picks
 * both the layout and which views are visible: the poultry-sort, store, supply-Hk and
 * pork-wholesale-distribution modes use a compact layout with weight and piece controls, while
 * other modes show purchase price and profit. Each EditText keeps its current watcher in its tag,
 * so a recycled row can drop the previous item's watcher before rebinding.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.IntelliQuotationItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.CardUserParam;

import app.util.MathUtils;
import app.util.ParseUtil;
import app.util.UnitUtils;
import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GoodsQuotationAdapter<T extends IntelliQuotationItem> extends BaseItemDelegate<T> {
  private static String TAG = "c6";
  private Integer mode;
  private View.OnClickListener clickListener;
  private ValueCallback<T> changeListener;
  /**
   * Created in the constructor with at most two decimals and FLOOR rounding, so 12.349 shows as
   * 12.34.
   */
  private DecimalFormat priceFormat;

  public GoodsQuotationAdapter(Integer mode, View.OnClickListener clickListener, ValueCallback<T> changeListener) {
    this.mode =mode;
    this.clickListener = clickListener;
    this.changeListener = changeListener;
    priceFormat = new DecimalFormat("####.##");
    priceFormat.setRoundingMode(RoundingMode.FLOOR);
  }

  @Override
  protected int getLayoutId() {
    // These four mode checks must match the ones in bindItem, which decide which views are used in
    // the layout chosen here.
    if (ActivityBrief.isPoultrySortMode(mode) ||
        ActivityBrief.isStoreMode(mode)||
            ActivityBrief.isSupplyHkMode(mode)||
            ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
      return R.layout.item_goods_phalanx_com;
    }
    return R.layout.item_goods_quotation;
  }

  @Override
  public void bindItem(@NonNull ItemViewHolder holder, @NonNull T quotationItem) {
    View cRoot =            findView(holder, R.id.in_price_root);
    View rl =               findView(holder, R.id.rl);
    TextView tvName =       (TextView) findView(holder, R.id.goods_name);
    TextView tvCardPrice =  (TextView) findView(holder, R.id.card_buy_price);
    ImageView ivUserLevel = findView(holder, R.id.bt_user_level);
    TextView tvCardUsern =  (TextView) findView(holder, R.id.card_username);
    TextView tvCardAmount = findView(holder, R.id.tv_card_amount);
    TextView tvCardWeight = findView(holder, R.id.tv_card_weight);
    TextView tvUnit =       (TextView) findView(holder, R.id.quotation_unit);
    EditText edPrice =      (EditText) findView(holder, R.id.et_quotation_price);
    TextView pfProfit =     (TextView) findView(holder, R.id.tv_pf_profit);
    TextView pfProfitRate = findView(holder, R.id.tv_pf_profit_rate);
    TextView rlImageActive = findView(holder, R.id.rl_image_active);
    View rl2 =               findView(holder, R.id.profit_root);

    Context context = tvName.getContext();


    tvName.setText(quotationItem.goodsName);


    rl.setTag(quotationItem);
    rl.setOnClickListener(clickListener);
    // cardInfo is dereferenced with no check, so every item bound here needs one.
    tvCardUsern.setText(quotationItem.cardInfo. getUsername());

    // Calling equals on the constant means a null cardLevel falls through to the default icon
    // instead of throwing.
    if (CardUserParam. CardLevel.GOLD.getValue().equals(quotationItem.cardInfo.cardLevel)) {
      ivUserLevel.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bt_card_user_icon_1));
    } else if (CardUserParam. CardLevel.SILVER.getValue().equals(quotationItem.cardInfo.cardLevel)) {
      ivUserLevel.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bt_card_user_icon_2));
    } else {
      ivUserLevel.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bt_card_user_icon_0));
    }

    tvUnit.setText(context.getString(R.string.per_unit, quotationItem.quotationUnit));

    // Food and delivery modes show the order amount, and every other mode shows the actual net.
    if (ActivityBrief.isFoodMode(mode) ||
            ActivityBrief.isDeliveryMode(mode)) {
      tvCardAmount.setText( quotationItem.formatOrderAmount);
    } else {
      tvCardAmount.setText( quotationItem.formatActualNet);
    }

    bindProfitViews(quotationItem, pfProfit, pfProfitRate);

    // Removes the watcher left by whatever item this recycled EditText showed before. Otherwise
    // the setText below would fire it and write this item's price into the old item.
    unbindPriceWatcher(edPrice);
    if (quotationItem.quotationPriceFromLearning) {
      edPrice.setTextColor(ContextCompat.getColor(context, R.color.green));
    } else {
      edPrice.setTextColor(ContextCompat.getColor(context, R.color.text_iron));
    }
    // Set while no watcher is attached, so showing the stored text is not treated as a user edit.
    // A user edit would recompute profit and clear quotationPriceFromLearning.
    edPrice.setText(quotationItem.quotationPriceText);
    bindPriceWatcher(edPrice, pfProfit, pfProfitRate, quotationItem);
    if (ActivityBrief.isPoultrySortMode(mode) ||
            ActivityBrief.isStoreMode(mode) ||
    ActivityBrief.isSupplyHkMode(mode)||
    ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
      //设置重量
      if (tvCardWeight != null) {
        // Average weight is shown only for goods counted whole, as isEntireZhi reports.
        if (quotationItem.goodsItem.isEntireZhi()) {
          tvCardWeight.setVisibility(View.VISIBLE);
          tvCardWeight.setText(quotationItem.averageWeightText);
        } else {
          tvCardWeight.setVisibility(View.GONE);
        }
      }
      //数字计件显示
      if (GoodsItem.NumberUnit.isNumberUnit(quotationItem.goodsItem.getUnit())) {
        // The piece-count control appears only for number-unit goods, and its tag carries the item
        // for the shared click listener.
        rlImageActive.setVisibility(View.VISIBLE);
        rlImageActive.setTag(quotationItem);
        rlImageActive.setOnClickListener(clickListener);
      } else {
        rlImageActive.setVisibility(View.GONE);
      }
      // Compact modes hide both the profit block and the purchase price.
      rl2.setVisibility(View.GONE);
      tvCardPrice.setVisibility(View.GONE);
    } else {
      //设置重量
      if (tvCardWeight != null) {
        tvCardWeight.setVisibility(View.GONE);
      }
      rlImageActive.setVisibility(View.GONE);
    rl2.setVisibility(View.VISIBLE);
    //设置进价
    tvCardPrice.setVisibility(View.VISIBLE);
    // goodsInPrice is in cents. For example, 1250 is divided by 100 to 12.5, printed as "12.5",
    // then followed by 元/ and the purchase unit.
    tvCardPrice.setText(context.getString(R.string.original_price,
        priceFormat.format(MathUtils.divide2(quotationItem.goodsInPrice, 100.0))
                + "元/" + quotationItem.goodsInUnit));
    // In compact modes cRoot gets no tag or listener here.
    cRoot.setTag(quotationItem);
    cRoot.setOnClickListener(clickListener);
  }
  }

  /**
   * grossProfit is stored in cents, so it is divided by 100 and floored to two decimals. A null
   * grossProfitRate leaves the rate text empty rather than showing a number.
   */
  private void bindProfitViews(T ci, TextView tvGrossProfit, TextView tvProfitRate) {
    Context context = tvGrossProfit.getContext();
    String strProfitRate = "";
    if (ci.grossProfitRate != null) {
      strProfitRate = priceFormat.format(ci.grossProfitRate) + "%";
    }
    tvGrossProfit.setText(context.getString(R.string.gross_profit, priceFormat.format(MathUtils.divide2(ci.grossProfit, 100.0)) + "元"));
    tvProfitRate.setText(context.getString(R.string.gross_profit_rate, strProfitRate));
  }


  /**
   * Example: the text "12.5" parses to 12.5, so quotationPrice becomes 1250. If the purchase price
   * converted to the quotation unit is 1000, grossProfit is 250 and the rate is 250 / 1250 * 100 =
   * 20.0. Empty or unparsable text gives 0, so the rate is set to null instead of dividing by
   * zero. The int casts truncate toward zero.
   */
  private void updateQuotationPrice(IntelliQuotationItem sci, String newQp) {
    double newQuotationPrice = ParseUtil.parseDoubleOrZero(newQp);
    // The purchase price is converted from goodsInUnit to quotationUnit first, so both prices
    // refer to the same unit before they are subtracted.
    int inPrice = (int) UnitUtils.convertUnit(sci.goodsInUnit, sci.quotationUnit, sci.goodsInPrice);
    sci.quotationPrice = (int) MathUtils.multiply2(newQuotationPrice, 100.0);
    sci.quotationPriceText =  priceFormat.format(newQuotationPrice);

    sci.grossProfit = sci.quotationPrice - inPrice;
    sci.grossProfitRate = sci.quotationPrice== 0 ? null :
            MathUtils.multiply2(MathUtils.divide2((double) sci.grossProfit, (double) sci.quotationPrice), 100.0);

  }

  /**
   * The tag is null on a freshly inflated EditText, so there is nothing to remove. The tag must
   * hold only this adapter's watcher, because it is cast unchecked.
   */
  private void unbindPriceWatcher(EditText edPrice) {
    SimpleTextWatcher stw = (SimpleTextWatcher) edPrice.getTag();
    if (stw != null) {
      edPrice.removeTextChangedListener(stw);
    }
  }

  /**
   * The watcher captures this row's item and profit views. Each edit marks the price as manually
   * entered, recomputes the item's prices before changeListener sees the item, and then redraws
   * the profit labels.
   */
  private void bindPriceWatcher(EditText edPrice, TextView tvGrossProfit, TextView tvProfitRate, T sci) {
    SimpleTextWatcher stw = new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        String quotationPriceText = s.toString();
        sci.quotationPriceFromLearning = false;
        if (sci.quotationPriceFromLearning) {
          edPrice.setTextColor(ContextCompat.getColor(edPrice.getContext(), R.color.green));
        } else {
          edPrice.setTextColor(ContextCompat.getColor(edPrice.getContext(), R.color.text_iron));
        }
        updateQuotationPrice(sci, quotationPriceText);
        if(changeListener != null)changeListener.accept( sci);
        bindProfitViews(sci, tvGrossProfit, tvProfitRate);
      }
    };
    edPrice.addTextChangedListener(stw);
    // Stored so that the next bind of this recycled view can remove it.
    edPrice.setTag(stw);
  }
}
