/*
 * Renders one sorting task row. It shows a numbered index and name, a description line, a status
 * text and a number block with the weighed figures. It also shows badges for order number,
 * cancellation, weight mode and standard unit, plus action buttons chosen by selection mode and
 * sort status. The row and its buttons are tagged with the task and share one click listener,
 * which picks the action by the clicked view and reads the task from its tag.
 */
package stock.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.UnitUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodsSortHolder<T extends GoodsSort> extends BaseItemDelegate<T> {

    /**
     * Handed to each row's swipe layout at bind time; set it before rows bind, because rows
     * already bound keep what they had.
     */
    private SwipeItemLayout.OnCloseListener swipeCloseListener;
    private OnClickListener clickListener;
    /**
     * Added to the adapter position for the shown number; with 1, position 0 reads 1.
     */
    private int indexOffset = 0;
    /**
     * When true, each row shows only the select button. Rows already on screen change only after
     * they are bound again.
     */
    private boolean selectionMode = false;

    /**
     * Derived once from the activity brief in the constructor and passed to getOrderNetUnit. There
     * is no setter, so a different brief needs a new holder.
     */
    private String activityDescription;
    private ActivityBrief activityBrief;

    public GoodsSortHolder(int indexOffset,ActivityBrief activityBrief,OnClickListener clickListener) {
        this.indexOffset = indexOffset;
        this.activityBrief = activityBrief;
        this.activityDescription = UnitUtils.getBriefUnit(activityBrief);
        this.clickListener = clickListener;
    }
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setSwipeCloseListener(SwipeItemLayout.OnCloseListener swipeCloseListener) {
        this.swipeCloseListener = swipeCloseListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder,@NonNull T data) {
        SwipeItemLayout swipeLayout = findView(holder, R.id.swipe_layout);

        View root = findView(holder, R.id.itemRoot);
        TextView indexView = findView(holder, R.id.indexTextView);
        TextView nameView = findView(holder, R.id.nameView);
        TextView descriptionView = findView(holder, R.id.descriptionView);
        TextView standardView = findView(holder, R.id.standardView);
        TextView statusView = findView(holder, R.id.statusView);
        View numberPart = findView(holder, R.id.numberPart);
        View splitView = findView(holder, R.id.splitView);
        TextView actualNetXView = findView(holder, R.id.actualNetXView);
        TextView actualBoxNumberView = findView(holder, R.id.actualBoxNumberView);
        TextView actualZhiNumberView = findView(holder, R.id.actualZhiNumberView);
        TextView perZhiWeightView = findView(holder, R.id.perZhiWeightView);
        TextView boxWeightView = findView(holder, R.id.boxWeightView);
        TextView orderNoView = findView(holder, R.id.orderNoView);
        TextView weightModeView = findView(holder, R.id.weightModeView);
        TextView cancelStatusView = findView(holder, R.id.cancelStatusView);
        Button deleteButton = findView(holder, R.id.deleteButton);
        Button startSortButton = findView(holder, R.id.startSortButton);
        Button sortedOptionButton = findView(holder, R.id.sortedOptionButton);
        Button printBtn = findView(holder, R.id.printBtn);
        Button selectButton = findView(holder, R.id.selectButton);

        Context context = indexView.getContext();
        indexView.setText(String.valueOf(holder.getAdapterPosition() + indexOffset));
        nameView.setText(data.getName());

        // Up to three parts, each added only when present: the ordered net amount with its unit
        // when above zero, note3 when not empty, and the unit price when above zero. They are
        // joined with three spaces, so a row with only a note and a price shows the note, three
        // spaces, then the price.
        List<String> descriptions = new ArrayList<>();
        if ((data.getOrderNetX()>0)) {
            String actual = data.getOrderNetUnit(activityDescription);
            String label = OrderDisplayHelper.formatGoodsNumber(actual, data.getOrderNetX());
            descriptions.add(label + actual);
        }
        if (!TextUtils.isEmpty(data.note3)) {
            descriptions.add(data.note3);
        }
        if (data.getUprice() != null && data.getUprice().intValue() > 0) {
            String price = NumberFormatUtils.formatPrice(data.getUprice().intValue()) + "元";
            // The customer unit is used after the slash when set; otherwise the item's own unit is
            // used.
            String companyUnit = !TextUtils.isEmpty(data.getCustomerUnit()) ?
                    data.getCustomerUnit() : data.getUnit();
            descriptions.add(String.format(Locale.CHINA, "%s/%s", price, companyUnit));
        }

        descriptionView.setText(StringUtils.joinList(descriptions, "   "));


        // Unsorted gets its own resource text instead of the enum description, and an out-of-stock
        // mark is drawn fully in red. Every other status, known or not, shows getDescribe.
        if (GoodsSort.SortStatus.Sorted.getValue().equals(data.status)) {
            statusView.setText(GoodsSort.SortStatus.getDescribe(data.status));
        } else if (GoodsSort.SortStatus.Unsorted.getValue().equals(data.status)) {
            statusView.setText(context.getString(R.string.label_order_to_be_balanced));
        } else if (GoodsSort.SortStatus.OutStockMark.getValue().equals(data.status)){
            String describe = GoodsSort.SortStatus.getDescribe(data.status);
            SpannableStringBuilder builder = new SpannableStringBuilder(describe);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_e05)),0,describe.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            statusView.setText(builder);
        } else {
            statusView.setText(GoodsSort.SortStatus.getDescribe(data.status));
        }


        // For these three statuses the dashed line and the number block are hidden. Any other
        // status shows them and fills them below.
        if (GoodsSort.SortStatus.Unsorted.getValue().equals(data.status)
                || GoodsSort.SortStatus.Started.getValue().equals(data.status)
                || GoodsSort.SortStatus.OutStockMark.getValue().equals(data.status)) {
            splitView.setVisibility(View.GONE);//虚线
            numberPart.setVisibility(View.GONE);//all number
        } else {
            numberPart.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.VISIBLE);

            final String unit = data.unit;
            String actualNetX = context.getString(R.string.hint_actual_net_number, OrderDisplayHelper.formatGoodsNumber(unit, data.getActualNetX()) + unit);
            String actualBoxNumber = context.getString(R.string.label_cartons, data.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue());
            String actualZhiNumber = context.getString(R.string.hint_actual_zhi_number, data.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue());

            // Left null when the zhi count is zero, so the division never runs with a zero divisor
            // and the label shows an empty value.
            Double perZhiWeight = null;
            if (data.getZhiNumber() != 0) {
                perZhiWeight = MathUtils.divide2(data.getActualNetX(), data.getZhiNumber());
            }
            String perZhiWeightText = context.getString(R.string.hint_per_zhi_weight, perZhiWeight != null ? (OrderDisplayHelper.formatDecimal(unit, perZhiWeight) + unit) : "");
            // A box weight of zero likewise leaves the value empty rather than showing 0.
            String singleBoxWeight = context.getString(R.string.hint_per_box_weight, (data.getBoxWeight() != 0 ? (OrderDisplayHelper.formatGoodsNumber(unit, data.getBoxWeight()) + unit) : ""));

            // The pattern picks out integers and decimals such as 12 or 3.5 inside each text and
            // colors them in the primary color.
            OrderDisplayHelper.setHighlightedText(actualNetXView, actualNetX, "\\d+(?:\\.\\d+)?", true, R.color.primary);
            OrderDisplayHelper.setHighlightedText(actualBoxNumberView, actualBoxNumber, "\\d+(?:\\.\\d+)?", true, R.color.primary);
            OrderDisplayHelper.setHighlightedText(actualZhiNumberView, actualZhiNumber, "\\d+(?:\\.\\d+)?", true, R.color.primary);
            OrderDisplayHelper.setHighlightedText(perZhiWeightView, perZhiWeightText, "\\d+(?:\\.\\d+)?", true, R.color.primary);
            OrderDisplayHelper.setHighlightedText(boxWeightView, singleBoxWeight, "\\d+(?:\\.\\d+)?", true, R.color.primary);

        }

        orderNoView.setText(context.getString(R.string.order_label_header, data.getOrderNoPrintText()));
        cancelStatusView.setVisibility(data.getCancelStatusX() ? View.VISIBLE : View.GONE);


        // Visibility is set in both branches because the row is recycled and would otherwise keep
        // the last item's state.
        if(GoodsSort.CoTypeField.isStandardWeightMode(data.getCoType())){
            weightModeView.setVisibility(View.VISIBLE);
        }else {
            weightModeView.setVisibility(View.GONE);
        }


        if (GoodsItem.NumberUnit.isStandard(data.getUnit())) {
            standardView.setVisibility(View.VISIBLE);
            standardView.setText(context.getString(R.string.format_standard));
        } else {
            standardView.setVisibility(View.GONE);
        }


        // The checks run in this order, so selection mode wins even for sorted items and hides
        // every other action. Outside selection mode, sorted items with a number unit offer the
        // sorted options and print, and all others offer start sort.
        if(selectionMode){
            selectButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            startSortButton.setVisibility(View.GONE);
            sortedOptionButton.setVisibility(View.GONE);
            printBtn.setVisibility(View.GONE);
        }else if(data.getSortedStatusX() && GoodsItem.NumberUnit.isNumberUnit(data.getUnit())){
            startSortButton.setVisibility(View.GONE);
            sortedOptionButton.setVisibility(View.VISIBLE);
            printBtn.setVisibility(View.VISIBLE);
        }else {
            startSortButton.setVisibility(View.VISIBLE);
            sortedOptionButton.setVisibility(View.GONE);
            printBtn.setVisibility(View.GONE);
        }


        // Each button carries the task as its tag so the shared listener knows which row was
        // tapped. The select button is disabled for cancelled tasks so they cannot be picked.
        if(clickListener != null){
            selectButton.setTag(data);
            selectButton.setOnClickListener(clickListener);
            selectButton.setEnabled(!data.getCancelStatusX());

            deleteButton.setTag(data);
            deleteButton.setOnClickListener(clickListener);

            startSortButton.setTag(data);
            startSortButton.setOnClickListener(clickListener);

            sortedOptionButton.setTag(data);
            sortedOptionButton.setOnClickListener(clickListener);

            printBtn.setTag(data);
            printBtn.setOnClickListener(clickListener);

        }
        // The row click is wired even without a listener, in which case null is passed.
        root.setTag(data);
        root.setOnClickListener(clickListener);
        swipeLayout.setOnCloseListener(swipeCloseListener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_goods_sort;
    }
}
