/*
 * Binds order rows for a sales view: customer name, three labelled order-setting fields, required
 * delivery date, goods-type count, sorting and quotation progress, gross profit and a selection
 * checkbox. A progress value of 100 or more switches its icon to the checked state. Gross profit
 * appears only when both progress values are complete and the business mode is none of four
 * excluded modes. Listeners come from the three-argument constructor or the setters, and every
 * clickable view and the checkbox carry the item in their tag. The no-argument constructor leaves
 * businessMode null, and no setter changes it.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.PidAndBranchIdAndNoteAndTimeAndOrderNo;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class IntelliSalesStaAdapter<T extends IntelliSalesStaItem> extends BaseItemDelegate<T> {
    /**
     * Formats the delivery time as a two-digit month and day with Chinese month and day markers.
     * One instance is held per adapter and reused for every row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    //事件
    private View.OnClickListener clickListener; //item点击事件

    private Integer businessMode; //业务模式
    private CompoundButton.OnCheckedChangeListener checkListener;

    public IntelliSalesStaAdapter() {
    }


    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    public IntelliSalesStaAdapter(Integer businessMode,
                                  CompoundButton.OnCheckedChangeListener checkListener,
                                  View.OnClickListener clickListener) {
        this.businessMode = businessMode;
        this.checkListener = checkListener;
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_intelli_sales_sta2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        //订单状态
        TextView orderNoStateText = findView(holder, R.id.pay_order_state);
        //订单编号
        TextView orderNoText = findView(holder, R.id.order_no);
        //取货方式
        TextView deliveryStateText = findView(holder, R.id.delivery_state);
        //取货地点
        TextView deliveryPointText = findView(holder, R.id.delivery_point);
        //用户名
        TextView userNameText = findView(holder, R.id.user_name);
        //第1个标签
        TextView sectionNameText = findView(holder, R.id.section_name);
        //第2个标签
        TextView orderByText = findView(holder, R.id.order_by);
        //第3个标签
        TextView noteText = findView(holder, R.id.note_text);
        //要求发货日期
        TextView deliveryDateText = findView(holder, R.id.delivery_date);
        //商品种类
        TextView orderGoodsCountText = findView(holder, R.id.order_goods_count);

        //分拣进度
        ImageView progress2ProgressIcon = findView(holder,R.id.popup_progress2_icon);
        ImageView progress3ProgressIcon = findView(holder, R.id.progress3_icon);
        TextView progress2ProgressText = findView(holder, R.id.popup_progress2_text);
        TextView progress3ProgressText = findView(holder, R.id.progress3_text);

        //毛利
        TextView grossProfit = findView(holder, R.id.gross_profit);
        TextView grossProfitRate = findView(holder, R.id.gross_profit_rate);
        View grossProfitLayout = findView(holder,R.id.gross_profit_layout);
        View grossProfitLayout2 = findView(holder,R.id.gross_profit_layout2);

        AppCompatCheckBox checkSelect = findView(holder, R.id.check_select);
        Context context = userNameText.getContext();

        // A null documentNumber, department or note is replaced with an empty string before
        // formatting, so the placeholder then shows only its label.
        IntelliSalesStaItem.OrderSetting orderSetting = item.orderSetting;
        // orderSetting and sortList are dereferenced without checks, so both must be non-null.
        // Only keyItem may be null, in which case the name is left empty.
        int orderGoodsCount = item.sortList.size();
        PidAndBranchIdAndNoteAndTimeAndOrderNo keyItem = item.keyItem;

        //用户名
        userNameText.setText(keyItem != null ? keyItem.name : null);

        //第1个标签：单据编号
        sectionNameText.setText(context.getString(R.string.delivery_address_placeholder2, orderSetting.documentNumber != null ? orderSetting.documentNumber : ""));

        //第2个标签：所属小组
        orderByText.setText(context.getString(R.string.group_placeholder, orderSetting.department != null ? orderSetting.department : ""));

        //第3个标签：备注说明
        noteText.setText(context.getString(R.string.area_placeholder, orderSetting.note != null ? orderSetting.note : ""));

        //要求发货日期
        deliveryDateText.setText(context.getString(R.string.delivery_time_placeholder3, DateUtils.format(dateFormat,item.orderSetting.deliveryTime)));
        // The count is the number of sort entries; for example, a sortList of 3 entries shows 3
        // through the goods-type placeholder.
        orderGoodsCountText.setText(context.getString(R.string.goods_type_count_placeholder,String.valueOf(orderGoodsCount)));

        //分拣
        if (item.sortingProgress >= 100) {
            // Complete sorting shows the actual net and total text instead of a percentage. Below
            // 100, for example at 45, the text reads 45%.
            progress2ProgressIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check2));
            progress2ProgressText.setText(item.actualNetAndTotalText);
        } else {
            progress2ProgressIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_not_check2));
            progress2ProgressText.setText(item.sortingProgress + "%");
        }

        //报价
        if (item.quotationProgress >= 100) {
            // The quotation percentage is shown in both states. Completion changes only the icon
            // and the status text, which is written into the delivery-state view.
            progress3ProgressIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check2));
            progress3ProgressText.setText(item.quotationProgress + "%");
            deliveryStateText.setText(context.getString(R.string.finish_quote));
        } else {
            progress3ProgressIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_not_check2));
            progress3ProgressText.setText(item.quotationProgress + "%");
            deliveryStateText.setText(context.getString(R.string.quoting));
        }

        //分拣和报价都完成后才显示毛利
        if (!ActivityBrief.isPoultrySortMode(businessMode)
                && !ActivityBrief.isStoreMode(businessMode)
                && !ActivityBrief.isSupplyHkMode(businessMode)
                && !ActivityBrief.isPorkWholesaleDistributionMode(businessMode)) {
            // The gross profit texts come pre-formatted on the item. They are shown only when
            // sorting and quotation both reach 100; for example, 100 and 80 keeps them hidden.
            if (item.sortingProgress >= 100 && item.quotationProgress >= 100) {
                grossProfitLayout.setVisibility(View.VISIBLE);
                grossProfit.setText(item.grossProfitText);
                grossProfitRate.setText(item.grossProfitRateText);
            } else {
                grossProfitLayout.setVisibility(View.GONE);
            }
        } else {
            grossProfitLayout.setVisibility(View.GONE);
        }

        //选择框
        checkSelect.setTag(item);
        // The old listener is removed before the checked state is restored, so setChecked on a
        // recycled view doesn't report a change the user didn't make. The listener is reattached
        // afterwards.
        checkSelect.setOnCheckedChangeListener(null);
        checkSelect.setChecked(item.isChecked());
        checkSelect.setOnCheckedChangeListener(checkListener);

        // Order state, order number, delivery state and delivery point all share clickListener. It
        // may be null if the no-argument constructor was used and setClickListener was never
        // called.
        orderNoStateText.setTag(item);
        orderNoStateText.setOnClickListener(clickListener);
        orderNoText.setTag(item);
        orderNoText.setOnClickListener(clickListener);
        deliveryStateText.setTag(item);
        deliveryStateText.setOnClickListener(clickListener);
        deliveryPointText.setTag(item);
        deliveryPointText.setOnClickListener(clickListener);
    }
}
