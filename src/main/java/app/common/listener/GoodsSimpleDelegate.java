/*
 * Binds one shelf goods item into the same card layout as GoodsCardDelegate, with the same unit
 * choice and the same name, unit and barcode labels. The price area differs: the quantity line and
 * the amount line each get their own template, are joined by three spaces, and have no weight
 * part. Every number in that text is highlighted, and the item is kept as the root view's tag for
 * the shared click listener.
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

import java.util.ArrayList;
import java.util.List;

public class GoodsSimpleDelegate<T extends ShelfGoods> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Replaces the item's name as the unit only when that name is a number unit and this value is
     * non-empty.
     */
    private String unitOverride;

    public GoodsSimpleDelegate(View.OnClickListener clickListener, String unitOverride) {
        this.clickListener = clickListener;
        this.unitOverride = unitOverride;
    }

    /**
     * Takes effect only on rows bound after the call.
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

        final String unit;
        // The unit comes from item.name; getUnitName() is used only for the unit label.
        if (GoodsItem.NumberUnit.isNumberUnit(item.name)) {
            if (!TextUtils.isEmpty(unitOverride)) {
                unit = unitOverride;
            } else {
                unit = item.name;
            }
        } else {
            unit = item.name;
        }

        // Null unit name or barcode falls back to an empty string before templating.
        String unitText = (item.getUnitName() != null) ? item.getUnitName() : "";
        String barcodeText = (item.getBarcode() != null) ? item.getBarcode() : "";

        nameView.setText(item.getKindName());
        unitView.setText(context.getString(R.string.unit_s, unitText));
        barcodeView.setText(context.getString(R.string.label_s, barcodeText));

        // Quantity is getSortNo() cast to long, formatted for the unit, then followed by the unit
        // text.
        String qtyText = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getSortNo()) + unit ;
        String amountText = NumberFormatUtils.roundPercentTwoDecimals(item.getTotalCount()) + "元";
        // 金额文字
        String qtyTextFull = context.getString(R.string.price_s, qtyText);
        String amountTextFull = context.getString(R.string.amount_s, amountText);

        List<String> tmpList = new ArrayList<>();
        tmpList.add(qtyTextFull);
        tmpList.add(amountTextFull);
        // With quantity text "Q" and amount text "A", the result is the price template around Q,
        // three spaces, then the amount template around A.
        String priceText = TextUtils.join("   ", tmpList);

        // 文字中的数字部分高亮显示
        OrderDisplayHelper.setHighlightedText(priceView,
                priceText,
                "\\d+(?:\\.\\d+)?", true, R.color.orange);

        // The shared listener tells rows apart by this tag.
        rootView.setTag(item);
        rootView.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_position_card_view;
    }
}
