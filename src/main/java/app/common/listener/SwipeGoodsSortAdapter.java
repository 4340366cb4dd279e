/*
 * Binds a goods sort entry into a swipeable row showing its position, name, a joined notes line, a
 * sort status, result figures and a set of action buttons. The sort status decides the status text
 * and whether the result block is shown. The cancel state switches between the cancel and revoke
 * buttons. Adapter-level settings (index offset, override unit, hideActions and the swipe close
 * listener) take effect only for rows bound after they are set. Every button and the row share one
 * click listener and carry the entry as tag, so the listener must tell them apart by view.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import app.util.Indent;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SwipeGoodsSortAdapter<T extends GoodsSort> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Added to the holder position to form the visible index, so an offset of 1 numbers the first
     * row 1 instead of 0.
     */
    private int offset = 0;
    private boolean hideActions = false;
    private SwipeItemLayout.OnCloseListener closeListener;
    private ActivityBrief activityBrief; // 活动的简要信息
    /**
     * Replaces the entry's unit for display, but only when the entry uses a number unit and this
     * value is non-empty.
     */
    private String unit;

    public SwipeGoodsSortAdapter(int offset, ActivityBrief activityBrief, View.OnClickListener clickListener) {
        this.offset = offset;
        this.activityBrief = activityBrief;
        this.clickListener = clickListener;
    }

    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_item_transport_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T sort) {
        SwipeItemLayout swipeItem = findView(holder, R.id.swipe);
        View main = findView(holder, R.id.root_view);
        TextView index = findView(holder, R.id.index);
        TextView title = findView(holder, R.id.title);
        TextView memo = findView(holder, R.id.memo);
        TextView status = findView(holder, R.id.status);
        View sortResult = findView(holder, R.id.sort_result);
        View calculat_result = findView(holder, R.id.calculat_result);
        TextView actualNumber = findView(holder, R.id.actual_number);
        TextView boxNumber = findView(holder, R.id.box_number);
        TextView zhiNumber = findView(holder, R.id.zhi_number);
        TextView tvBoxWeight = findView(holder, R.id.tv_box_weight);
        TextView tvRatio = findView(holder, R.id.tv_ratio);
        TextView tvQuotUnit = findView(holder, R.id.tv_quot_unit);
        TextView tvOrderNoPrint = findView(holder, R.id.tv_order_no_print);
        TextView tvWeightMode = findView(holder, R.id.tv_weight_mode);
        TextView btnCancelState = findView(holder, R.id.btn_cancel_state);//已取消标识
        TextView tvUnitType = findView(holder, R.id.tv_unit_type);

        Button delete = findView(holder, R.id.delete);
        Button in_0 = findView(holder, R.id.in_0);
        Button in_2 = findView(holder, R.id.in_2);
        Button out = findView(holder, R.id.out);

        Button btnCancel = findView(holder, R.id.btn_cancel);
        Button btnRevoke = findView(holder, R.id.btn_revoke);

        Context context = index.getContext();
        index.setText(String.valueOf(holder.getItemPosition() + offset));
        title.setText(sort.getName());
        List<String> notes = new ArrayList<>();

        String strUnit = sort.getUnit();
        //件数单位时使用外部设置的单位
        if (GoodsItem.NumberUnit.isNumberUnit(sort.getUnit()) && !TextUtils.isEmpty(unit)) {
            strUnit = unit;
        }

        //净重
        if (sort.getOrderNetX() > 0) {
            // Only a positive net amount is listed, formatted for the display unit, so a zero net
            // adds nothing to the notes.
            String netNumber = OrderDisplayHelper.formatGoodsNumber(strUnit, sort.getOrderNetX()) + strUnit;
            notes.add(netNumber);
        }

        //备注
        if (!TextUtils.isEmpty(sort.note3)) {
            notes.add(sort.note3);
        }

        //原单位-价格
        if (sort.getUprice() != null && sort.getUprice() > 0) {
            // The price is listed only when it is present and positive. It reads as the amount
            // with the 元 suffix, a slash, then the unit, using the customer unit when it is
            // non-empty and the goods unit otherwise.
            String strPrice = NumberFormatUtils.formatPercent(sort.getUprice()) + "元";
            String unitStr = !TextUtils.isEmpty(sort.getCustomerUnit()) ? sort.getCustomerUnit() : sort.getUnit();
            strPrice = String.format(Locale.CHINA, "%s/%s", strPrice, unitStr);

            notes.add(strPrice);
        }
        // The parts are joined with three spaces. With no net amount, note or price, the memo is
        // empty.
        String strNote = TextUtils.join("   ", notes);

        memo.setText(strNote);

        String resultStatus;
        // Sorted, OutStockMark and any other status use the status description. Only Unsorted uses
        // a string resource, with separate wording for batch purchase orders.
        if (GoodsSort.SortStatus.Sorted.getValue().equals(sort.status)) {
            resultStatus = GoodsSort.SortStatus.getDescribe(sort.status);
        } else if (GoodsSort.SortStatus.Unsorted.getValue().equals(sort.status)) {
            // 批量采购单据与其他单据显示不同的状态文字
            if(sort.getOrderType()!=null && CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() == sort.getOrderType()) {
                 resultStatus = context.getString(R.string.demodity_detail_item_split);
            } else {
                resultStatus = context.getString(R.string.demodity_detail_item_fenlei);
            }
        } else if (GoodsSort.SortStatus.OutStockMark.getValue().equals(sort.status)) {
            resultStatus = GoodsSort.SortStatus.getDescribe(sort.status);
        } else {
            resultStatus = GoodsSort.SortStatus.getDescribe(sort.status);
        }

        // When the delivery status equals OnBoard, the on-board description is added after the
        // sort status, and the two are joined with Indent.INDENT.
        List<String> sStatusListX = new ArrayList<>();
        sStatusListX.add(resultStatus);

        //发船
        if (Objects.equals(sort.getSStatusX(), GoodsSort.DeliveryStatus.OnBoard.getValue())) {
            sStatusListX.add(GoodsSort.DeliveryStatus.OnBoard.getDescribeX());
        }

        resultStatus = TextUtils.join(Indent.INDENT, sStatusListX);

        if (GoodsSort.SortStatus.OutStockMark.getValue().equals(sort.status)) {
            // For the out-of-stock mark, the status description inside the joined text is
            // highlighted in red_f45c5c. Other statuses are shown plain.
            OrderDisplayHelper.highlightText(status, resultStatus, GoodsSort.SortStatus.getDescribe(sort.status),
                    true, R.color.red_f45c5c);
        } else {
            status.setText(resultStatus);
        }

        // 未分拣、已开始、缺货标记时不显示实际净重、盒数、只数等信息
        if (GoodsSort.SortStatus.Unsorted.getValue().equals(sort.status)
                || GoodsSort.SortStatus.Started.getValue().equals(sort.status) || GoodsSort.SortStatus.OutStockMark.getValue().equals(sort.status)) {
            sortResult.setVisibility(View.GONE);
            calculat_result.setVisibility(View.GONE);
        } else {
            sortResult.setVisibility(View.VISIBLE);
            calculat_result.setVisibility(View.VISIBLE);

            String actualNumberStr = OrderDisplayHelper.formatGoodsNumber(strUnit, sort.getActualNetX());
            String actualNumber0 = context.getString(R.string.actual_number, actualNumberStr + strUnit);
            String boxNumber0 = context.getString(R.string.box_number, sort.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue());
            String zhiNumber0 = context.getString(R.string.zhi_number, sort.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue());
            Double per = null;
            // The per-unit weight is computed only for a non-zero zhi count, which keeps the
            // division away from zero. For example, an actual net of 30 over a count of 12 gives
            // 2.5, formatted and followed by the display unit. A zero count leaves that value
            // empty in the template.
            if (sort.getZhiNumber() != 0) {
                per = MathUtils.divide2((double) sort.getActualNetX(), (double) sort.getZhiNumber());
            }
            String weight1 = "";
            if (per != null) {
                weight1 = OrderDisplayHelper.formatDecimal(strUnit, per);
                weight1 = weight1 + strUnit;
            }

            String tvQuotUnit0 = context.getString(R.string.dan_wei_quot_kg, weight1);
            String weight2 = "";
            // A zero box weight likewise leaves an empty value in the box weight template.
            if (sort.getBoxWeight() != 0) {
                weight2 = OrderDisplayHelper.formatGoodsNumber(strUnit, sort.getBoxWeight());
                weight2 = weight2 + strUnit;
            }

            String tvBoxWeight0 = context.getString(R.string.box_weight, weight2);

            // The pattern matches integers or decimals, such as 12 or 3.5, inside each built
            // string. Each string goes to the highlight helper with colorPrimary.
            String regex = "\\d+(?:\\.\\d+)?";
            int color = R.color.colorPrimary;

            OrderDisplayHelper.setHighlightedText(actualNumber, actualNumber0, regex, true, color);
            OrderDisplayHelper.setHighlightedText(boxNumber, boxNumber0, regex, true, color);
            OrderDisplayHelper.setHighlightedText(zhiNumber, zhiNumber0, regex, true, color);
            OrderDisplayHelper.setHighlightedText(tvBoxWeight, tvQuotUnit0, regex, true, color);
            OrderDisplayHelper.setHighlightedText(tvRatio, tvBoxWeight0, regex, true, color);
        }

        String tmpQuotUnit = GoodsSort.getOrderNoPrintText(sort.getQuotUnit());
        tmpQuotUnit = app.text.StringUtils.nullToEmpty(tmpQuotUnit);

        tvOrderNoPrint.setText(context.getString(R.string.order_no_print_text, sort.getOrderNoPrintText()));
        tvQuotUnit.setText(context.getString(R.string.order_no_print_text2, tmpQuotUnit));

        // The quote unit line is visible only when its text is non-empty and
        // StringUtils.matchesEmpty accepts it. Otherwise it is removed from the layout.
        tvQuotUnit.setVisibility(!TextUtils.isEmpty(tmpQuotUnit) && StringUtils.matchesEmpty(tmpQuotUnit) ? View.VISIBLE : View.GONE);
        btnCancelState.setVisibility(sort.getCancelStatusX() ? View.VISIBLE : View.GONE);


        if (GoodsSort.CoTypeField.isStandardWeightMode(sort.getCoType())) {
            tvWeightMode.setVisibility(View.VISIBLE);
        } else {
            tvWeightMode.setVisibility(View.GONE);
        }

        //标准件单位显示标识
        if(GoodsItem.NumberUnit.isStandard(sort.getUnit())){
            tvUnitType.setVisibility(View.VISIBLE);
            tvUnitType.setText(context.getString(R.string.string_0009895_standard));
        } else {
            tvUnitType.setVisibility(View.GONE);
        }

        // Cancel and revoke are mutually exclusive. A cancelled entry shows the cancelled marker
        // and revoke, an active one shows cancel, and the enabled flags set below follow the same
        // rule.
        btnCancel.setVisibility(sort.getCancelStatusX() ? View.GONE : View.VISIBLE);
        btnRevoke.setVisibility(sort.getCancelStatusX() ? View.VISIBLE : View.GONE);

        // hideActions hides in_0, delete, out and in_2 together. The cancel and revoke buttons are
        // not affected.
        if (hideActions) {
            in_0.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);

            out.setVisibility(View.GONE);
            in_2.setVisibility(View.GONE);
        } else {
            // A sorted entry in a number unit shows out and in_2 in place of delete, and any other
            // entry shows delete and hides those two. in_0's visibility is not set in this branch,
            // so it keeps whatever the layout or an earlier bind left.
            if (sort.getSortedStatusX() && GoodsItem.NumberUnit.isNumberUnit(sort.getUnit())) {
                delete.setVisibility(View.GONE);
                out.setVisibility(View.VISIBLE);
                in_2.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.VISIBLE);
                out.setVisibility(View.GONE);
                in_2.setVisibility(View.GONE);
            }
        }

        // Button tags and listeners are set only when a listener exists. The row listener and
        // swipe close listener below are assigned unconditionally, so a null value is passed to
        // them as well.
        if (this.clickListener != null) {
            btnCancel.setTag(sort);
            btnCancel.setOnClickListener(clickListener);
            btnCancel.setEnabled(!sort.getCancelStatusX());
            btnRevoke.setTag(sort);
            btnRevoke.setOnClickListener(clickListener);
            btnRevoke.setEnabled(sort.getCancelStatusX());

            in_0.setTag(sort);
            in_0.setOnClickListener(clickListener);

            delete.setTag(sort);
            delete.setOnClickListener(clickListener);

            out.setTag(sort);
            out.setOnClickListener(clickListener);

            in_2.setTag(sort);
            in_2.setOnClickListener(clickListener);
        }

        main.setTag(sort);
        main.setOnClickListener(clickListener);

        swipeItem.setOnCloseListener(closeListener);
    }

}
