/*
 * Binds an order list row. The row shows an optional time tag and icon, name, order number, time,
 * goods count, data source, total price, note and a gross profit summary coloured by its sign. The
 * content area gets the order as tag and the click listener only when a listener was given. On
 * each bind, bindOrderStatus fills the status label strip, and hideOrderStatus then hides a
 * separate gross profit label list.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.network.api.bean.OrderRecord;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class SimpleOrderDelegate<T extends SimpleOrderInfo> extends BaseItemDelegate<T> {

    private static String TAG = "t5";
    private View.OnClickListener clickListener;

    public SimpleOrderDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up the gross profit label list, not the status list, and sets it GONE. The order
     * argument is not read.
     */
    private void hideOrderStatus(ItemViewHolder holder, @NonNull T orderInfo) {
        RecyclerView orderStatusRl = findView(holder, R.id.gross_profit_labels_rl);
        orderStatusRl.setVisibility(View.GONE);
    }

    /**
     * A fresh layout manager and adapter are made on every bind, with ColorLabelAdapter3
     * registered for ColorLabel items, before the order's status list is set.
     */
    private void bindOrderStatus(ItemViewHolder holder, @NonNull T orderInfo) {
        RecyclerView orderStatusRl = findView(holder, R.id.order_status_labels_rl);
        orderStatusRl.setLayoutManager(new LinearLayoutManager(orderStatusRl.getContext(), LinearLayoutManager.HORIZONTAL, false));
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter3());
        orderStatusRl.setAdapter(multiTypeAdapter);
        multiTypeAdapter.setItems(orderInfo.orderStatus);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T orderInfo) {
        OrderRecord orderRecord = orderInfo.orderRecord;

        View contentLayout = findView(holder, R.id.get_tag_07c4);
        TextView timeTagText = findView(holder, R.id.time_tag_text);
        ImageView iconIv = findView(holder, R.id.iv_icon);
        TextView nameTv = findView(holder, R.id.tv_title);
        TextView goodsTv = findView(holder, R.id.tv_num);
        TextView dataStringTv = findView(holder, R.id.tv_data_string);//单据来源
        TextView orderTv = findView(holder, R.id.tv_order_num);
        TextView timeTv = findView(holder, R.id.tv_time);
        TextView priceTv = findView(holder, R.id.tv_price);
        TextView debtOne = findView(holder, R.id.debt_1);
        TextView debtTwo = findView(holder, R.id.debt_2);
        TextView debtThree = findView(holder, R.id.debt_3);
        TextView note = findView(holder, R.id.note_tv);
        TextView grossProfitText = findView(holder, R.id.gross_profit_text);


        Context context = nameTv.getContext();

        // The time tag and the icon each take space only when the order supplies them.
        if (TextUtils.isEmpty(orderInfo.timeTag)) {
            timeTagText.setVisibility(View.GONE);
        } else {
            timeTagText.setVisibility(View.VISIBLE);
            timeTagText.setText(orderInfo.timeTag);
        }
        if (null == orderInfo.drawableIdBeforeName) {
            iconIv.setVisibility(View.GONE);
        } else {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setImageDrawable(ContextCompat.getDrawable(
                    iconIv.getContext(), orderInfo.drawableIdBeforeName));
        }
        nameTv.setText(orderInfo.name);
        orderTv.setText(orderInfo.orderNumber);
        timeTv.setText(orderInfo.orderTime);
        goodsTv.setText(orderInfo.goodsTypeNumber);
        dataStringTv.setText(orderInfo.dataSource);
        priceTv.setText(orderInfo.orderTotalPrice);

        // The debt lines in this row are hidden on every bind, whatever the order holds.
        debtOne.setVisibility(View.GONE);
        debtTwo.setVisibility(View.GONE);
        debtThree.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(orderInfo.note)) {
            note.setVisibility(View.VISIBLE);
            note.setText(orderInfo.note);
        } else {
            note.setVisibility(View.GONE);
        }

        List<String> list = new ArrayList<>();
        // The summary is the profit with a yuan sign, a slash, then the rate. A plus sign is added
        // when the rate is zero or positive, so a rate of 12.5 gives +12.5% and -3 gives -3%.
        list.add(NumberFormatUtils.formatPercent(orderInfo.grossProfit) + "元");
        list.add(((orderInfo.grossProfitRate >= 0 ? "+" : "") + orderInfo.grossProfitRate + "%"));
        String summary = TextUtils.join("/", list);
        // Each plus is escaped with a backslash before the summary goes in as the text to
        // highlight, so a plus matches as a plain character if that text is read as a pattern.
        // Profit of zero or more takes one colour and a loss the other.
        String regex = "\\+";
        OrderDisplayHelper.setHighlightedText(grossProfitText, context.getString(R.string.gross_profit_txt, summary), summary.replaceAll(regex, "\\\\" + regex), true, orderInfo.grossProfit >= 0 ? R.color.set_text_color_0223 : R.color.set_highlighted_text_0071);

        // Without a listener, this bind sets no tag or click handler on the content area.
        if (null != this.clickListener) {
            contentLayout.setTag(orderInfo);
            contentLayout.setOnClickListener(clickListener);
        }

        // Both run on every bind: the status strip is filled, then the gross profit list is
        // hidden.
        bindOrderStatus(holder, orderInfo);
        hideOrderStatus(holder, orderInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_list1;
    }
}
