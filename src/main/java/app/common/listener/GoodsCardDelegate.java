/*
 * Binds one shelf goods item into a card row. It picks the unit to show, fills the name, unit and
 * barcode labels from string templates, and builds one price line from quantity, an optional
 * weight and the amount, with its numbers highlighted. The item is stored as the root view's tag
 * and the constructor's listener is attached, so one listener shared by every row can tell which
 * item a click came from.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.ShelfGoods;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Locale;

public class GoodsCardDelegate<T extends ShelfGoods> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Replacement unit, used only when GoodsItem.NumberUnit recognises the item's name as a number
     * unit; null or empty keeps the item's own name.
     */
    private String unitOverride;

    public GoodsCardDelegate(View.OnClickListener clickListener, String unitOverride) {
        this.clickListener = clickListener;
        this.unitOverride = unitOverride;
    }

    /**
     * Only rows bound after this call use the new value; rows already on screen keep their text
     * until the adapter binds them again.
     */
    public void setUnitOverride(String unitOverride) {
        this.unitOverride = unitOverride;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View rootView = obtainViewById(holder, R.id.item_layout);
        TextView nameView = (TextView) obtainViewById(holder, R.id.title);
        TextView unitView = (TextView) obtainViewById(holder, R.id.unitName);
        TextView priceView = (TextView) obtainViewById(holder, R.id.price);
        TextView barcodeView = (TextView) obtainViewById(holder, R.id.label);

        Context context = nameView.getContext();

        // The unit comes from item.name, not getUnitName(); getUnitName() only feeds the unit
        // label below.
        final String unit;
        if (GoodsItem.NumberUnit.isNumberUnit(item.name)) {
            if (!TextUtils.isEmpty(unitOverride)) {
                unit = unitOverride;
            } else {
                unit = item.name;
            }
        } else {
            unit = item.name;
        }

        // A null unit name or barcode becomes an empty string, so the templates never receive
        // null.
        String unitText = (item.getUnitName() != null) ? item.getUnitName() : "";
        String barcodeText = (item.getBarcode() != null) ? item.getBarcode() : "";

        nameView.setText(item.getKindName());
        unitView.setText(context.getString(R.string.unit_s, unitText));
        barcodeView.setText(context.getString(R.string.label_s, barcodeText));

        // 金额文字
        String amountText = NumberFormatUtils.roundPercentTwoDecimals(item.getTotalCount()) + "元";
        String weightText = item.getMaxCount() + GoodsItem.WeightUnit.ZHI.getValue();
        // Quantity is getSortNo() cast to long, formatted for the chosen unit, with the unit text
        // appended.
        String qtyText = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getSortNo()) + unit;

        // A zero max count drops the weight part: quantity Q, weight W and amount A give "Q/W/A",
        // while max count 0 gives just "Q/A".
        String priceText = (item.getMaxCount() != 0) ?
                String.format(Locale.CHINA, "%s/%s/%s", qtyText, weightText, amountText) :
                String.format(Locale.CHINA, "%s/%s", qtyText, amountText);

        String fullText = context.getString(R.string.price_s, priceText);
        // 文字中的数字部分高亮显示
        OrderDisplayHelper.setHighlightedText(priceView,
                fullText,
                "\\d+(?:\\.\\d+)?",
                true, R.color.orange);

        // The tag is what lets the shared listener recover this row's item.
        rootView.setTag(item);
        rootView.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_position_card_view;
    }
}
