/*
 * Binds an order row for a print screen. The row shows an optional icon, name, number, time, goods
 * count and total, up to three debt lines, a note, three action buttons with their counts, a
 * selection checkbox and a horizontal strip of status labels. The content area and all three
 * buttons share one click listener and each carries the order as its tag, so the listener gets
 * both the clicked view and the order. Checkbox changes are written into the order's checked flag
 * and then passed to the value callback, if one was given.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.SimpleOrderPrintInfo;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;

public class OrderPrintDelegate<T extends SimpleOrderPrintInfo> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = OrderPrintDelegate.class.getSimpleName();

    private View.OnClickListener clickListener;
    private ValueCallback<T> checkListener;

    public OrderPrintDelegate(View.OnClickListener clickListener, ValueCallback<T> checkListener) {
        this.clickListener = clickListener;
        this.checkListener = checkListener;
    }

    /**
     * Builds a new horizontal layout manager and adapter on every bind and registers
     * ColorLabelAdapter3 for ColorLabel items. It then hands over the order's status list, so
     * nothing from a recycled row's previous strip is reused.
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the order bound in bindItem. It is cast back to the print type for the
        // callback, and bindItem only tags items of type T.
        SimpleOrderInfo orderInfo = (SimpleOrderInfo) buttonView.getTag();
        orderInfo.checked = isChecked;
        if (this.checkListener != null) {
            ((ValueCallback) this.checkListener).accept((SimpleOrderPrintInfo) orderInfo);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T orderInfo) {
        View contentLayout = findView(holder, R.id.get_tag_07c4);
        ImageView leftIcon = findView(holder, R.id.iv_icon);
        TextView nameText = findView(holder, R.id.tv_title);
        TextView goodsText = findView(holder, R.id.tv_num);
        TextView orderNum = findView(holder, R.id.tv_order_num);
        TextView orderTime = findView(holder, R.id.tv_time);
        TextView totalPrice = findView(holder, R.id.tv_price);
        TextView debtOne = findView(holder, R.id.debt_1);
        TextView debtTwo = findView(holder, R.id.debt_2);
        TextView debtThree = findView(holder, R.id.debt_3);
        TextView note = findView(holder, R.id.note_tv);
        Button printBtn = findView(holder, R.id.print_btn);
        Button shareImageBtn = findView(holder, R.id.share_image_btn);
        Button shareExcelBtn = findView(holder, R.id.share_excel_btn);
        CheckBox checkBox = findView(holder, R.id.checkbox);
        // A null resource id hides the icon with GONE. Otherwise the drawable is loaded from the
        // icon's own context.
        if (null == orderInfo.drawableIdBeforeName) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageDrawable(ContextCompat.getDrawable(leftIcon.getContext(), orderInfo.drawableIdBeforeName));
        }
        nameText.setText(orderInfo.name);
        orderNum.setText(orderInfo.orderNumber);
        orderTime.setText(orderInfo.orderTime);
        goodsText.setText(orderInfo.goodsTypeNumber);
        totalPrice.setText(orderInfo.orderTotalPrice);

        // For the billing role, all three debt lines are hidden whatever they hold. Otherwise each
        // one is shown only when its text is not empty.
        if (PlatformPreference.INSTANCE.isBillingRole()) {
            debtOne.setVisibility(View.GONE);
            debtTwo.setVisibility(View.GONE);
            debtThree.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(orderInfo.debtOne)) {
                debtOne.setVisibility(View.VISIBLE);
                debtOne.setText(orderInfo.debtOne);
            } else {
                debtOne.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderInfo.debtTwo)) {
                debtTwo.setVisibility(View.VISIBLE);
                debtTwo.setText(orderInfo.debtTwo);
            } else {
                debtTwo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderInfo.debtThree)) {
                debtThree.setVisibility(View.VISIBLE);
                debtThree.setText(orderInfo.debtThree);
            } else {
                debtThree.setVisibility(View.GONE);
            }
        }

        // The note line takes space only when there is note text.
        if (!TextUtils.isEmpty(orderInfo.note)) {
            note.setVisibility(View.VISIBLE);
            note.setText(orderInfo.note);
        } else {
            note.setVisibility(View.GONE);
        }

        // The buttons read print, generate image and generate table, each followed by its count,
        // with orange as the colour passed.
        OrderDisplayHelper.setColoredTextPair(printBtn, "打印 ", String.valueOf(orderInfo.printCount),
                true, R.color.text_color_orange);
        OrderDisplayHelper.setColoredTextPair(shareImageBtn, "生成图片 ", String.valueOf(orderInfo.shareImageCount),
                true, R.color.text_color_orange);
        OrderDisplayHelper.setColoredTextPair(shareExcelBtn, "生成表格 ", String.valueOf(orderInfo.shareExcelCount),
                true, R.color.text_color_orange);

        // Every clickable view gets the order as its tag on each bind, so a recycled row never
        // reports the previous order.
        contentLayout.setTag(orderInfo);
        contentLayout.setOnClickListener(clickListener);
        printBtn.setTag(orderInfo);
        printBtn.setOnClickListener(clickListener);
        shareImageBtn.setTag(orderInfo);
        shareImageBtn.setOnClickListener(clickListener);
        shareExcelBtn.setTag(orderInfo);
        shareExcelBtn.setOnClickListener(clickListener);
        checkBox.setTag(orderInfo);
        // The listener is detached while the stored state is restored, so binding does not write
        // into the order or call the callback.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(orderInfo.isChecked());
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);

        // The status strip is rebuilt last, after every other view of the row is filled.
        bindOrderStatus(holder, orderInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_print;
    }

}
