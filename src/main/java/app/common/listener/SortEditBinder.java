/*
 * Binds one sort record row, with an optional count editor. Display fields come from the wrapped
 * sort record. The editor writes parsed input back into countSecond on the bound item and passes
 * that item to the change callback. Whether rows can be edited is fixed per binder by the
 * constructor flag. A remark set through setRemark appears on every row bound after it.
 */
package app.common.listener;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsSortCounts;
import com.lorvinix.library.widget.RangeInputFilter;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import java.util.Locale;

/**
 * 分拣编辑项
 */
public class SortEditBinder<T extends GoodsSortCounts> extends BaseItemDelegate<T> {
    private String remark;
    /**
     * Replaces the record's unit only when that unit is a number unit. A null or empty override
     * leaves the record's unit as it is.
     */
    private String unitOverride;
    private boolean editable;
    private ValueCallback<T> changeListener;

    public SortEditBinder(String unitOverride, boolean editable, ValueCallback<T> changeListener) {
        this.unitOverride = unitOverride;
        this.editable = editable;
        this.changeListener = changeListener;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sort_edit_view;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        GoodsSort goodsSort = data.sort;

        View editable = findView(holder, R.id.ll_edit_stock);
        TextView orderNumberView = findView(holder, R.id.tv_goods_name);
        TextView expText = findView(holder, R.id.tv_exp);
        TextView supplyNumberText = findView(holder, R.id.tv_supply_number);
        TextView remarkView = findView(holder, R.id.order_name);
        TextView submitTimeText = findView(holder, R.id.tv_finish_time);
        TextView inTimeText = findView(holder, R.id.tv_in_time);
        EditText etSortStockCount = findView(holder, R.id.et_stock_count);

        Context context = orderNumberView.getContext();

        String unit = goodsSort.unit;
        // For example, with override "X", a unit that isNumberUnit accepts shows the net as
        // "...X". Any other unit is kept as given.
        if (GoodsItem.NumberUnit.isNumberUnit(unit) && !TextUtils.isEmpty(unitOverride)) {
            unit = unitOverride;
        }

        String stock = goodsSort.getExp() != null ? goodsSort.getExp() : "";
        String remarkText = this.remark != null ? this.remark : "";

        orderNumberView.setText(goodsSort.getOrderNoPrintText());
        expText.setText(context.getString(R.string.sort_order_item_exp_format, stock));
        remarkView.setText(context.getString(R.string.remark_format, remarkText));

        String format, totalPriceText, weightText, totalText, submitTime, inTime;
        // The amount is rounded by roundPercentTwoDecimals and followed by the yuan character.
        totalPriceText = NumberFormatUtils.roundPercentTwoDecimals(goodsSort.getAmountX()) + "元";
        weightText = goodsSort.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue();
        totalText = OrderDisplayHelper.formatGoodsNumber(unit, (long) goodsSort.getActualNetX()) + unit;
        // A finish time of zero or less shows an empty value instead of a formatted date.
        submitTime = goodsSort.getFinishTimeX() > 0 ? DateUtils.format("yyyy年MM月dd日 HH:mm", goodsSort.getFinishTimeX()) : "";
        long inTimeWh = 0L;
        // The in-warehouse time is read only when the trace list exists and its inTimeWh is
        // non-null and positive. Otherwise inTimeWh stays 0 and the line shows an empty value.
        if (goodsSort.getTraceList() != null && goodsSort.getTraceList().inTimeWh != null
                && goodsSort.getTraceList().inTimeWh > 0) {
            inTimeWh = goodsSort.getTraceList().inTimeWh;
        }
        inTime = inTimeWh > 0 ? DateUtils.format("yyyy年MM月dd日 HH:mm", inTimeWh) : "";
        // With a zero zhi count the weight part is dropped, so "net/zhi/amount" becomes
        // "net/amount".
        format = goodsSort.getZhiNumber() != 0
                ? String.format(Locale.CHINA, "%s/%s/%s", totalText, weightText, totalPriceText)
                : String.format(Locale.CHINA, "%s/%s", totalText, totalPriceText);

        OrderDisplayHelper.setHighlightedText(supplyNumberText,
                context.getString(R.string.order_list_supply_number_text_format, format),
                "\\d+(?:\\.\\d+)?", true, R.color.colorHighlight);

        submitTimeText.setText(context.getString(R.string.order_submit_format, submitTime));
        inTimeText.setText(context.getString(R.string.order_in_time_format, inTime));

        // Without the editable flag, the editor block is hidden and no watcher is attached.
        if (this.editable) {
            editable.setVisibility(View.VISIBLE);
            // The earlier watcher is removed first. Otherwise the setText below would fire it and
            // report a change for the item it was bound to.
            ViewUtils.detachTextWatcher(etSortStockCount);

            EditText editText = etSortStockCount;
            SimpleTextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // the bound item is kept on the view so a recycled row updates the right data
                    T itemData = (T) editText.getTag(R.id.tag_sort_item);
                    // Every text change overwrites countSecond, so clearing the field stores
                    // whatever parsing the empty text gives.
                    itemData.countSecond = ParseUtil.parseIntOrNull(s.toString());

                    if (changeListener != null) {
                        changeListener.accept(itemData);
                    }
                }
            };
            // Both tags are set before the text. The keyed tag holds the item the watcher reads,
            // and the plain tag holds this watcher.
            etSortStockCount.setTag(R.id.tag_sort_item, data);
            etSortStockCount.setTag(watcher);

            // Input goes through a RangeInputFilter built with 0 and the record's zhi count.
            etSortStockCount.setFilters(new InputFilter[]
                    {new RangeInputFilter(0.d, goodsSort.getZhiNumber())});
            // Filling the field from the stored count stops a recycled row from showing another
            // item's input. A null count clears the field.
            if (data.getCountSecond() != null) {
                etSortStockCount.setText(String.valueOf(data.getCountSecond()));
            } else {
                etSortStockCount.setText(null);
            }
            // The watcher is attached only after the text is set, so filling the field in code
            // does not reach changeListener.
            etSortStockCount.addTextChangedListener(watcher);
        } else {
            editable.setVisibility(View.GONE);
        }
    }
}
