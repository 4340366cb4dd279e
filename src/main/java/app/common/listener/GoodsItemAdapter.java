/*
 * Binds one GoodsStock row that shows a stock code together with many count and price texts. A
 * display unit is chosen per item. Each count field is then either formatted through
 * OrderDisplayHelper.formatGoodsNumber with that unit or has the JIAN or ZHI unit value appended.
 * Three single counts and two money lines get their numbers highlighted, while two summary lines
 * each join three counts. The whole row is tagged with the item and wired to the click listener.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsStock;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Arrays;

public class GoodsItemAdapter<T extends GoodsStock> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    private String unit; // 用于可换算的商品

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public GoodsItemAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View v_root = findView(holder, R.id.v_root);
        TextView tv_stock_name = findView(holder, R.id.tv_title);
        TextView tv_number = findView(holder, R.id.tv_number);
        TextView tv_jian = findView(holder, R.id.tv_jian);
        TextView tv_mi = findView(holder, R.id.tv_mi);
        TextView tv_price = findView(holder, R.id.tv_price);
        TextView tv_amount = findView(holder, R.id.tv_amount);
        TextView tv_sum = findView(holder, R.id.tv_sum);
        TextView tv_sum2 = findView(holder, R.id.tv_sum2);

        Context context = tv_stock_name.getContext();

        tv_stock_name.setText(item.stockCode);

        v_root.setTag(item);
        v_root.setOnClickListener(clickListener);
        // The set unit replaces stockName only when both conditions hold; for example, if setUnit
        // was never called, stockName is always the unit.
        String unit = null;
        boolean isUsedNum = this.unit != null && GoodsItem.NumberUnit.isNumberUnit(item.stockName); // 可换算数字单位的商品
        if (isUsedNum) {
            unit = this.unit;
        } else {
            unit = item.stockName;
        }
        // The count is cast to long before formatting, and the unit text is appended after the
        // formatted number.
        String number= context.getString(R.string.qr_number_inventory, OrderDisplayHelper.formatGoodsNumber(unit, (long) item.inCount) + unit);
        String jian = context.getString(R.string.qr_number_jian, item.outCount + GoodsItem.WeightUnit.JIAN.getValue());
        String mi = context.getString(R.string.qr_number_mi, item.remainCount + GoodsItem.WeightUnit.ZHI.getValue());
        // A null unit price leaves price empty, so the average line is built around an empty
        // string.
        Double up = item.unitPrice;
        String price = "";
        if(up != null){
            price = context.getString(R.string.tags_sell_price_start, NumberFormatUtils.formatPercent(item.unitPrice));
        }

        // lossCount, returnCount and checkCount make up the first summary; sortA, sortB and sortC
        // make up the second.
        String loss = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.lossCount) + unit;
        String jian_sum = item.returnCount + GoodsItem.WeightUnit.JIAN.getValue();
        String mi_sum = item.checkCount + GoodsItem.WeightUnit.ZHI.getValue();

        // weightRatio goes through the same formatPercent call and tags_sell_price_start format as
        // the unit price.
        String weightRatio = context.getString(R.string.tags_sell_price_start, NumberFormatUtils.formatPercent(item.weightRatio));

        String number_sum = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.sortA) + unit;
        String jian_sum2 = item.sortB + GoodsItem.WeightUnit.JIAN.getValue();
        String mi_sum2 = item.sortC + GoodsItem.WeightUnit.ZHI.getValue();

        // The pieces are joined with three spaces, as in "a   b   c", then placed into the
        // qr_summary and qr_number_summary formats.
        String sum = TextUtils.join("   ", Arrays.asList(loss, jian_sum, mi_sum));
        String sum2 = TextUtils.join("   ", Arrays.asList(number_sum, jian_sum2, mi_sum2));

        String amount_raw = context.getString(R.string.qr_raw_money_a, weightRatio);
        String average = context.getString(R.string.qr_raw_money, price);

        int colorFix = R.color.num_manu_fix;

        // The count texts highlight plain integers or decimals such as "40" or "2.5".
        OrderDisplayHelper.setHighlightedText(tv_number, number,
                "\\d+(?:\\.\\d+)?", true, colorFix);
        OrderDisplayHelper.setHighlightedText(tv_jian, jian,
                "\\d+(?:\\.\\d+)?", true, colorFix);
        OrderDisplayHelper.setHighlightedText(tv_mi, mi,
                "\\d+(?:\\.\\d+)?", true, colorFix);
        tv_sum.setText(context.getString(R.string.qr_summary, sum));
        tv_sum2.setText(context.getString(R.string.qr_number_summary, sum2));

        // The money texts highlight only numbers led by the ￥ sign, such as "￥12.50"; a bare
        // number in them stays uncolored.
        OrderDisplayHelper.setHighlightedText(tv_price, amount_raw,
                "￥\\d+(?:\\.\\d+)?", true, colorFix);
        OrderDisplayHelper.setHighlightedText(tv_amount, average,
                "￥\\d+(?:\\.\\d+)?", true, colorFix);

    }


}
