/*
 * Binds one inventory note row. The name and check mark come from the GoodsEntry. A quantity line
 * is built from the entry's ItemNote in one of three forms, chosen by the note's wastage status,
 * and is followed by an update date and a description. Profit and loss lines put "+" or "-" before
 * each figure and highlight those signed numbers; any other status shows plain text.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsEntry;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class InventoryNoteItem<T extends GoodsEntry> extends BaseItemDelegate<T> {
    /**
     * Uses a year-month-day pattern with Chinese separators; it is created once per delegate and
     * reused for every row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    @Override
    protected int getLayoutId() {
        return R.layout.card_inventory_note;
    }

    @Override
    public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        // Every branch below dereferences note, so each bound entry must carry one.
        final ItemNote note = dataItem.note;

        LinearLayout itemContainer = findView(holder, R.id.item_container);
        TextView nameView = findView(holder, R.id.text_name);
        TextView quantityView = findView(holder, R.id.text_line1);
        TextView dateView = findView(holder, R.id.text_line2);
        TextView descView = findView(holder, R.id.text_description);
        View checkView = findView(holder, R.id.image_check);

        final Context context = nameView.getContext();
        if (TextUtils.isEmpty(dataItem.name)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(dataItem.name);
        }
        // Visibility is set on every bind, so a recycled row never shows a stale check mark.
        checkView.setVisibility(dataItem.checked ? View.VISIBLE : View.GONE);

        // The unit is appended after the formatted net figure in all three branches.
        final String unit = note.getUnit();

        // The status is compared by intValue against the two InventoryStatus values; any other
        // value falls through to the plain branch.
        if (note.getWastageX().intValue() == InventoryStatus.InventoryProfit.getValue()) {
            // 盘盈
            String gain = context.getString(
                    R.string.label_weight_format,
                    context.getString(R.string.label_quantity_gain),
                    "+" + note.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue(),
                    "+" + note.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue(),
                    "+" + OrderDisplayHelper.formatGoodsNumber(unit, (long) note.getNetX().intValue()) + unit);
            // \+\d+(?:\.\d+)? matches only signed numbers such as "+2" or "+12.5", so the label
            // text and unit suffixes stay unhighlighted.
            OrderDisplayHelper.setHighlightedText(quantityView, gain, "\\+\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);

        } else if (note.getWastageX().intValue() == InventoryStatus.InventoryLost.getValue()) {
            // 盘亏
            String loss = context.getString(
                    R.string.label_weight_format,
                    context.getString(R.string.label_quantity_loss),
                    "-" + note.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue(),
                    "-" + note.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue(),
                    "-" + OrderDisplayHelper.formatGoodsNumber(unit, (long) note.getNetX().intValue()) + unit);
            // The escaped minus works the same way for loss lines, e.g. "-3" and "-7.5" are
            // highlighted.
            OrderDisplayHelper.setHighlightedText(quantityView, loss, "\\-\\d+(?:\\.\\d+)?", true, R.color.colorPrimary);

        } else {
            // 普通
            String showText = context.getString(
                    R.string.label_weight_format,
                    context.getString(R.string.label_quantity_show),
                    note.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue(),
                    note.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue(),
                    OrderDisplayHelper.formatGoodsNumber(unit, (long) note.getNetX().intValue()) + unit);
            // Plain status figures carry no sign and are set without highlighting.
            quantityView.setText(showText);
        }

        // A non-positive timestamp gives an empty date, so the line shows the format label with
        // nothing after it.
        final String dateFormatted = note.getSubMtbp() > 0 ? DateUtils.format(dateFormat, note.getSubMtbp()) : "";
        // A null description becomes an empty string, so the format never prints "null".
        final String introduceText = note.getIntroduce() != null ? note.getIntroduce() : "";
        dateView.setText(context.getString(R.string.label_item_updated_format, dateFormatted));
        descView.setText(context.getString(R.string.label_item_description_format, introduceText));
    }
}
