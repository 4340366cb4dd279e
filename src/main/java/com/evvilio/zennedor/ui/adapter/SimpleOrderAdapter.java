/*
 * Binds an order summary row: an optional time tag and leading icon, the name, order number, time,
 * goods type count, data source, total price, an optional note, and a gross profit line colored by
 * sign. The printed, effective and arrival views are always hidden, and so is the hidden item
 * list. A horizontal list of ColorLabel status chips is rebuilt from item.orderStatus on every
 * bind. The row is clickable only when a listener was given, and it then carries the
 * SimpleOrderInfo as its tag.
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

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SimpleOrderAdapter<T extends SimpleOrderInfo> extends BaseItemDelegate<T> {
    private static String tag = "lc";

    public SimpleOrderAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private View.OnClickListener clickListener;

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        OrderRecord orderRecord = item.orderRecord;
        View layout = findView(holder, R.id.layout);
        TextView tvTime = findView(holder, R.id.tvTimeTag);
        ImageView imageView = findView(holder, R.id.img_btn_synchronize);
        TextView tvName = findView(holder, R.id.tvName);
        TextView tvClassification = findView(holder, R.id.tvGoodsTypeNumber);
        TextView tvDataSource = findView(holder, R.id.tvDataSource);
        TextView tvOrderNumber = findView(holder, R.id.tvOrderNumber);
        TextView tvTimeOrders = findView(holder, R.id.tvOrderTime);
        TextView tvQuantity = findView(holder, R.id.tvTotalPrice);
        TextView tvPrinted = findView(holder, R.id.tvPrinted);
        TextView tvEffective = findView(holder, R.id.tvEffective);
        TextView tvArrivalTime = findView(holder, R.id.tvArrivalTime);
        TextView tvNote = findView(holder, R.id.tvNote);
        TextView tvProfit = findView(holder, R.id.tvProfit);

        Context context = tvName.getContext();

        if (TextUtils.isEmpty(item.timeTag)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(item.timeTag);
        }

        // A null drawable id hides the icon. Otherwise the resource is loaded through the image
        // view's context.
        if (item.drawableIdBeforeName == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), item.drawableIdBeforeName));
        }

        tvName.setText(item.name);
        tvOrderNumber.setText(item.orderNumber);
        tvTimeOrders.setText(item.orderTime);
        tvClassification.setText(item.goodsTypeNumber);
        tvDataSource.setText(item.dataSource);
        tvQuantity.setText(item.orderTotalPrice);

        // These three views are hidden on every bind, whatever the item holds.
        tvPrinted.setVisibility(View.GONE);
        tvEffective.setVisibility(View.GONE);
        tvArrivalTime.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.note)) {
            tvNote.setVisibility(View.VISIBLE);
            tvNote.setText(item.note);
        } else {
            tvNote.setVisibility(View.GONE);
        }

        List<String> strList = new ArrayList<>();
        String profit = NumberFormatUtils.formatPrice(item.grossProfit) + "元";
        String profitRate = "";
        // A non-negative rate gets an explicit plus sign, while a negative one keeps its own minus
        // sign. A rate of 12 reads "+12%", and it is joined after the profit text as profit/rate.
        if (item.grossProfitRate >= 0) {
            profitRate += "+";
        }
        profitRate += item.grossProfitRate + "%";
        strList.add(profit);
        strList.add(profitRate);
        String combine = TextUtils.join("/", strList);
        String text = context.getString(R.string.gross_profit_label, combine);
        // The combined text is passed as a regex, so its plus sign is escaped to match literally.
        // The highlight is red_orders when grossProfit is zero or more, and text_black_param
        // otherwise.
        OrderDisplayHelper.setHighlightedText(tvProfit, text, combine.replaceAll("\\+", "\\\\+"), true, item.grossProfit >= 0 ? R.color.red_orders : R.color.text_black_param);

        // Without a listener, the row's tag and click listener are left untouched.
        if (this.clickListener != null) {
            layout.setTag(item);
            layout.setOnClickListener(clickListener);
        }

        bindLabels(holder, item);
        bindHiddenList(holder, item);
    }

    /**
     * Each bind builds a new horizontal layout manager and MultiTypeAdapter and fills it with
     * item.orderStatus as ColorLabel rows.
     */
    private void bindLabels(ItemViewHolder holder, @NonNull T item) {
        RecyclerView recyclerView = findView(holder, R.id.goodsOptionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter3());
        recyclerView.setAdapter(adapter);

        adapter.setItems(item.orderStatus);
    }

    /**
     * Hides the hidden item list on every bind; its contents are not filled here.
     */
    private void bindHiddenList(ItemViewHolder holder, @NonNull T item) {
        RecyclerView recyclerView = findView(holder, R.id.hiddenItemList);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_first_order_param;
    }
}
