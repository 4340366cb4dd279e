/*
 * Binds one sort order into a row showing its print number, exp value, a label shared by all rows,
 * a quantity and amount line, and finish and warehouse entry times. The unit comes from the
 * order's own unit, replaced by the constructor's override only when it is a number unit. Label
 * text is set from outside through setSortText and applies to every row bound afterwards. No click
 * handling is attached.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SortOrderDelegate<T extends GoodsSort> extends BaseItemDelegate<T> {

    /**
     * Label text shared by every row; null is shown as an empty string.
     */
    private String sortText;
    private String unitOverride;

    public SortOrderDelegate(String unitOverride) {
        this.unitOverride = unitOverride;
    }

    /**
     * Rows already bound keep the old label until they are bound again.
     */
    public void setSortText(String sortText) {
        this.sortText = sortText;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        obtainViewById(holder, R.id.item_layout);
        TextView orderNoView = (TextView) obtainViewById(holder, R.id.title);
        TextView expView = (TextView) obtainViewById(holder, R.id.exp);
        TextView priceView = (TextView) obtainViewById(holder, R.id.price);
        TextView sortNoView = (TextView) obtainViewById(holder, R.id.label);
        TextView finishTimeView = (TextView) obtainViewById(holder, R.id.finish_time);
        TextView enterTimeView = (TextView) obtainViewById(holder, R.id.enter_time);

        Context context = orderNoView.getContext();
        final String unit;
        // Unlike the goods delegates, the unit is read from item.unit.
        if (GoodsItem.NumberUnit.isNumberUnit(item.unit)) {
            if (!TextUtils.isEmpty(unitOverride)) {
                unit = unitOverride;
            } else {
                unit = item.unit;
            }
        } else {
            unit = item.unit;
        }

        String expText = (item.getExp() != null) ? item.getExp() : "";
        // The local copy shadows the field, so a null field reaches the template as an empty
        // string.
        String sortText = (this.sortText != null) ? this.sortText : "";

        orderNoView.setText(item.getOrderNoPrintText());
        expView.setText(context.getString(R.string.exp_s, expText));
        sortNoView.setText(context.getString(R.string.label_s, sortText));

        // Quantity is getActualNetX() cast to long and formatted for the unit; the amount comes
        // from getAmountX().
        String priceText = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getActualNetX()) + unit;
        String amountText = NumberFormatUtils.roundPercentTwoDecimals(item.getAmountX()) + "元";
        String priceTextFull = context.getString(R.string.price_s, priceText);
        String amountTextFull = context.getString(R.string.amount_s, amountText);
        // A finish time of zero or less leaves the date empty, while the finish time label still
        // shows its template.
        String finishTimeText = (item.getFinishTimeX() > 0)
                ? DateUtils.format("yyyy年MM月dd日 HH:mm", item.getFinishTimeX()) : "";
        long enterTimeMs = 0;
        // Each link of the trace chain is checked, because inTimeWh is a boxed value that may be
        // null; a missing or non-positive time leaves enterTimeMs at 0 and the entry date empty.
        if (item.getTraceList() != null && item.getTraceList().inTimeWh != null && item.getTraceList().inTimeWh > 0) {
            enterTimeMs = item.getTraceList().inTimeWh;
        }
        String enterTimeText = (enterTimeMs > 0)
                ? DateUtils.format("yyyy年MM月dd日 HH:mm", enterTimeMs) : "";

        List<String> tmpList = new ArrayList<>();
        tmpList.add(priceTextFull);
        tmpList.add(amountTextFull);
        // Quantity and amount lines are joined by three spaces, and the pattern below highlights
        // every integer or decimal in the joined text.
        String priceText1 = TextUtils.join("   ", tmpList);

        // 文字中的数字部分高亮显示
        OrderDisplayHelper.setHighlightedText(priceView,
                priceText1,
                "\\d+(?:\\.\\d+)?", true, R.color.orange);
        finishTimeView.setText(context.getString(R.string.finish_time_s, finishTimeText));
        enterTimeView.setText(context.getString(R.string.enter_time_s, enterTimeText));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sort_order_item;
    }
}
