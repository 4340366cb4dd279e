/*
 * Binds a SimpleOrderInfo into an order card. Text fields come straight from the info; the
 * optional ones (time tag, leading icon, the three debt lines, note) are hidden with GONE when
 * empty, and a print line is built from the underlying OrderRecord. At the end of each bind two
 * nested RecyclerViews are filled: one with ColorLabel status labels in a horizontal row and one
 * with string sort tags in a vertical list, each through a fresh MultiTypeAdapter. A click on the
 * card reaches clickListener with the OrderRecord, possibly null, in the view's tag.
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

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.util.DateUtils;

import app.util.DensityUtils;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class OrderInfoDelegate<T extends SimpleOrderInfo> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private SimpleDateFormat dateFormat;

    public OrderInfoDelegate(View.OnClickListener clickListener) {

        this.clickListener = clickListener;
        // One formatter serves every bind; SimpleDateFormat keeps internal state, so this shared
        // instance relies on binds running on a single thread.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    private void bindSortTags(ItemViewHolder holder, @NonNull T info) {
        RecyclerView sortTagsView = findView(holder, R.id.recycler_view);
        // A null or empty list hides the tags view entirely.
        if(null != info.sortStaList && info.sortStaList.size() > 0){
            sortTagsView.setVisibility(View.VISIBLE);
            sortTagsView.setLayoutManager(new LinearLayoutManager(sortTagsView.getContext(), LinearLayoutManager.VERTICAL, false));
            // Decorations pile up across binds of a recycled view, so one is added only while none
            // exist; the layout manager and adapter are simply replaced each time.
            if (sortTagsView.getItemDecorationCount() == 0) {
                // The spacing values 0, 0, 2 and 5 are in dp and are converted to pixels for this
                // view's display.
                SpaceItemDecoration marginDecorator = new SpaceItemDecoration(0, 0, DensityUtils.dpToPx(sortTagsView.getContext(), 2f), DensityUtils.dpToPx(sortTagsView.getContext(), 5f));
                sortTagsView.addItemDecoration(marginDecorator);
            }
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(String.class, new TextItemDelegate<>());
            sortTagsView.setAdapter(adapter);
            adapter.setItems(info.sortStaList);
        }else {
            sortTagsView.setVisibility(View.GONE);
        }
    }

    private void bindOrderStatus(ItemViewHolder holder, @NonNull T info) {
        RecyclerView orderStatusView = findView(holder, R.id.order_status);
        // The layout manager and adapter are recreated on each bind, so no labels from a previous
        // row carry over.
        orderStatusView.setLayoutManager(new LinearLayoutManager(orderStatusView.getContext(), LinearLayoutManager.HORIZONTAL,false));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class,new ColorLabelAdapter3());
        orderStatusView.setAdapter(adapter);
        adapter.setItems(info.orderStatus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_info_delegate_051f;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T info) {

        OrderRecord order = info.orderRecord;
        View cardView = findView(holder, R.id.card_view);
        TextView timeTagView = findView(holder, R.id.time_tag);
        ImageView drawableBeforeView = findView(holder, R.id.drawable_before_name);
        TextView nameView = findView(holder, R.id.name);
        TextView typeCountView = findView(holder, R.id.type_count);
        TextView dataSourceView = findView(holder, R.id.data_source);
        TextView orderNumberView = findView(holder, R.id.order_number);
        TextView orderTimeView = findView(holder, R.id.order_time);
        TextView toatlPriceView = findView(holder, R.id.total_price);
        TextView debtOneView = findView(holder, R.id.debt_one);
        TextView debtTwoView = findView(holder, R.id.debt_two);
        TextView debtThreeView = findView(holder, R.id.debt_three);
        TextView noteVie = findView(holder, R.id.note);
        TextView printinfoView = findView(holder, R.id.printinfo);

        Context context = nameView.getContext();

        if (TextUtils.isEmpty(info.timeTag)) {
            timeTagView.setVisibility(View.GONE);
        } else {
            timeTagView.setVisibility(View.VISIBLE);
            timeTagView.setText(info.timeTag);
        }

        // drawableIdBeforeName is a nullable resource id, and null means no icon.
        if (null == info.drawableIdBeforeName) {
            drawableBeforeView.setVisibility(View.GONE);
        } else {
            drawableBeforeView.setVisibility(View.VISIBLE);
            drawableBeforeView.setImageDrawable(ContextCompat.getDrawable(drawableBeforeView.getContext(), info.drawableIdBeforeName));
        }

        nameView.setText(info.name);
        orderNumberView.setText(info.orderNumber);
        orderTimeView.setText(info.orderTime);
        typeCountView.setText(info.goodsTypeNumber);
        dataSourceView.setText(info.dataSource);
        toatlPriceView.setText(info.orderTotalPrice);

        if (TextUtils.isEmpty(info.debtOne)) {
            debtOneView.setVisibility(View.GONE);
        } else {
            debtOneView.setVisibility(View.VISIBLE);
            debtOneView.setText(info.debtOne);
        }

        if (TextUtils.isEmpty(info.debtTwo)) {
            debtTwoView.setVisibility(View.GONE);
        } else {
            debtTwoView.setVisibility(View.VISIBLE);
            debtTwoView.setText(info.debtTwo);
        }

        if (TextUtils.isEmpty(info.debtThree)) {
            debtThreeView.setVisibility(View.GONE);
        } else {
            debtThreeView.setVisibility(View.VISIBLE);
            debtThreeView.setText(info.debtThree);
        }

        if (!TextUtils.isEmpty(info.note)) {
            noteVie.setVisibility(View.VISIBLE);
            noteVie.setText(info.note);
        } else {
            noteVie.setVisibility(View.GONE);
        }
// 设置打印信息
        String printinfo = null;
        if (null != order) {
            String printer = "";
            String printTime = "";
            // A missing note2 leaves the printer part empty, which gives "[]" at the front of the
            // line.
            if (null != order.getNote2()) {
                printer = order.getNote2();
            }

            // For receipt and payment orders the time comes from the customer's note2, with the
            // year and month characters turned into dashes and the day character dropped, so
            // Y年M月D日 becomes Y-M-D; a missing customer or note2 leaves the time empty.
            if (order.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue() || order.getOrderType() == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {

                CustomerInfo customer = order.getCustomerInfoX();
                if (null != customer && null != customer.getNote2()) {
                    printTime = customer.getNote2().replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "");
                }

            } else {
                // Other order types show the finish time through the shared yyyy-MM-dd HH:mm:ss
                // formatter.
                printTime = DateUtils.format(dateFormat, order.getFinishTime());
            }

            printinfo = context.getString(R.string.order_url1_0546, printTime);
            // The final text is the printer in brackets followed by the resource string that
            // embeds printTime.
            printinfo = String.format(Locale.CHINA, "[%s]%s", printer, printinfo);
        }
        // With no order, printinfo stays null and the view's text is cleared.
        printinfoView.setText(printinfo);

        // The tag holds the OrderRecord, not the SimpleOrderInfo, so the click listener must read
        // it as an OrderRecord and handle null.
        cardView.setTag(order);
        cardView.setOnClickListener(clickListener);

        bindOrderStatus(holder, info);
        bindSortTags(holder, info);
    }
}
