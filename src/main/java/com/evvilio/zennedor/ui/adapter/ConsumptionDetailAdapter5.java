/*
 * Binds rows that show a customer's credit state, repayment date, last-order summary and a set of
 * red note labels. bindItem fills the fixed fields, then checks whether the inflated layout
 * contains a check button. If it does, the labels go into a wrapping flow list; otherwise they go
 * into one horizontal row. Both label paths build a fresh MultiTypeAdapter on each bind from the
 * item's non-empty InfoMch notes. The single spacing decoration built in the constructor is shared
 * by every flow-label list the adapter binds.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import app.util.OrderDisplayHelper;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;

import recycler.adapter.MultiTypeAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConsumptionDetailAdapter5 extends BaseHeaderFooterAdapter<ConsumptionDetail> {
    public static final String TAG = "f3";
    private View.OnClickListener clickListener; //item点击事件

    //标签装饰
    private RecyclerView.ItemDecoration labelItemDecoration;

    /**
     * The spacing values are converted from dp to pixels once, using the context's display
     * density, so every bind reuses the same decoration object.
     */
    public ConsumptionDetailAdapter5(Context context) {
        super(context);
        items = new ArrayList<ConsumptionDetail>();

        //设置间距
        labelItemDecoration = new SpaceItemDecoration(0,
                DensityUtils.dpToPx(context, 20.0F),
                DensityUtils.dpToPx(context, 10.0F),
                DensityUtils.dpToPx(context, 10.0F));
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder vh = super.onCreateViewHolder(parent, viewType);
        // Inflates the second row layout only when the base class gives no holder for this view
        // type.
        if (vh == null) {
            vh = BindingViewHolder.createFromView(inflater, R.layout.item_consumption_detail2, parent);
            initClickListener(vh); // 注册点击事件
        }
        return vh;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ConsumptionDetail item) {
        Object tag = holder.itemView.getTag();
        if (tag != null && tag.equals(item)) {
        }
        holder.itemView.setTag(item);

        TextView userNameText = holder.findView(R.id.user_name);
        TextView userIntroduceText = holder.findView(R.id.user_introduce);
        TextView repaymentState = holder.findView(R.id.repayment_state);
        TextView lastYearOnwordOrderAmountText = holder.findView(R.id.last_year_onward_order_amount);
        TextView repaymentDate = holder.findView(R.id.repayment_date);

        //额度状态
        if ((int) item.getMoney() == 0) {
            repaymentState.setText(R.string.access_restricted);
            repaymentState.setBackgroundResource(R.drawable.btn_limit_bg);
            lastYearOnwordOrderAmountText.setText(null);
        } else {
            repaymentState.setText(R.string.limit_quota);
            repaymentState.setBackgroundResource(R.drawable.btn_limit_quota_bg);
            DecimalFormat df2 = new DecimalFormat("#,###.##");
            lastYearOnwordOrderAmountText.setText("￥" + df2.format(-item.getMoney() / 100d));
        }
        //还款日期
        String text = item.repaymentDate;
        repaymentDate.setText(text);
        // Only these three exact texts are shown in red; every other date uses the normal unit
        // text colour. The text must be non-null, since equals is called on it.
        if(text.equals("今日还款") || text.equals("明日还款") || text.equals("后日还款")){
            repaymentDate.setTextColor(ContextCompat.getColor(repaymentDate.getContext(),R.color.red));
        }else{
            repaymentDate.setTextColor(ContextCompat.getColor(repaymentDate.getContext(),R.color.order_unit_text));
        }

        //客户名称
        userNameText.setText(item.getUsername());

        //上次订货
        boolean isGray = item.lastOrderInfo.equals(userIntroduceText.getContext().getString(R.string.no_order_history));
        // The summary is greyed when it equals the localized no-order-history string.
        // lastOrderInfo must be non-null for the equals call above.
        OrderDisplayHelper.setColoredText(userIntroduceText, item.lastOrderInfo, isGray, R.color.delivery_grey);

        Button check = holder.findView(R.id.check);
        // Whether the check button exists tells which row layout was inflated, and so which label
        // layout to use. When the button exists, it is shown only if a listener is set, and its
        // tag carries the item for that listener.
        if (check != null) {
            if (clickListener != null) {
                check.setVisibility(View.VISIBLE);
                check.setTag(item);
                check.setOnClickListener(clickListener);
            } else {
                check.setVisibility(View.GONE);
            }

            bindFlowLabels(holder, item);
        } else {
            bindLinearLabels(holder, item);
        }
    }

    private void bindFlowLabels(BindingViewHolder holder, @NonNull ConsumptionDetail item) {
        RecyclerView labelList = holder.findView(R.id.label_list);

        // A new layout manager and adapter replace the previous item's on every bind, so no label
        // state carries over between recycled rows.
        FlowLayoutManager fm = new FlowLayoutManager();
        fm.setAutoMeasureEnabled(true);

        // The decoration is added only when the list has none, so rebinding a recycled row doesn't
        // stack the spacing. The same instance is shared by all rows.
        if (labelList.getItemDecorationCount() == 0) {
            labelList.addItemDecoration(labelItemDecoration);
        }

        labelList.setLayoutManager(fm);

        //adapter
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter4());
        labelList.setAdapter(adapter);

        //labels data
        ArrayList<ColorLabel> labelItems = new ArrayList<ColorLabel>();
        // Notes that are null or empty are skipped. A null InfoMch list gives an empty label list,
        // which still replaces the old labels.
        if (item.getInfoMch() != null) {
            for (InfoMch i : item.getInfoMch())
                if (!TextUtils.isEmpty(i.note)) {
                    labelItems.add(new ColorLabel(i.note, R.drawable.label_red_bg));
                }
        }
        adapter.setItems(labelItems);
    }

    private void bindLinearLabels(BindingViewHolder holder, @NonNull ConsumptionDetail item) {
        RecyclerView labelList = holder.findView(R.id.label_list);

        //LayoutManager
        LinearLayoutManager llm = new LinearLayoutManager(labelList.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The list is horizontal, not reversed, and has none of the shared spacing decoration used
        // by the flow variant.
        labelList.setLayoutManager(llm);

        //adapter
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // Uses ColorLabelAdapter3 rather than the flow variant's ColorLabelAdapter4 for the same
        // ColorLabel data.
        adapter.register(ColorLabel.class, new ColorLabelAdapter3());
        labelList.setAdapter(adapter);

        //labels data
        ArrayList<ColorLabel> labelItems = new ArrayList<ColorLabel>();
        if (item.getInfoMch() != null) {
            for (InfoMch i : item.getInfoMch())
                if (!TextUtils.isEmpty(i.note)) {
                    labelItems.add(new ColorLabel(i.note, R.drawable.label_red_bg));
                }
        }
        adapter.setItems(labelItems);
    }
}
