/*
 * Binds a checkable order summary row with a time tag, an optional icon before the name, order
 * details, up to three debt lines, a note and a horizontal list of status labels. Optional views
 * are hidden with GONE when their value is missing. Each bind therefore sets visibility as well as
 * text, so a recycled view drops what it showed before. Taps on the row go to clickListener with
 * the order record in the view tag. Checkbox changes update the row's checked flag and go to
 * checkedListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;

import app.util.callback.ValueCallback;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SimpleOrderInfoAdapter3<T extends SimpleOrderInfo> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = SimpleOrderInfoAdapter3.class.getSimpleName();
    private View.OnClickListener clickListener;
    private ValueCallback<T> checkedListener;

    public SimpleOrderInfoAdapter3(View.OnClickListener clickListener, ValueCallback<T> checkedListener) {
        this.clickListener = clickListener;
        this.checkedListener = checkedListener;
    }

    /**
     * Each bind gives the label list a new horizontal layout manager and a new adapter filled from
     * orderStatus, replacing those of the order the recycled view showed before.
     */
    private void bindStatusLabels(ItemViewHolder holder, @NonNull T item) {
        RecyclerView labelList = findView(holder, R.id.adapter_labelList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(labelList.getContext(), RecyclerView.HORIZONTAL, false);
        labelList.setLayoutManager(layoutManager);

        MultiTypeAdapter labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter3());
        labelList.setAdapter(labelAdapter);

        labelAdapter.setItems(item.orderStatus);
        labelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The same delegate listens to every checkbox, and the tag set in bindItem tells which
        // row's flag to change.
        T data = (T) buttonView.getTag();
        data.checked = isChecked;
        if (checkedListener != null) {
            checkedListener.accept(data);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View itemLayout = findView(holder, R.id.adapter_itemLayout);
        TextView txtTime = findView(holder, R.id.adapter_textView_timeTag);
        ImageView imgState = findView(holder, R.id.adapter_imageView_iconBeforeName);
        TextView txtName = findView(holder, R.id.adapter_tvName);
        TextView txtDetail = findView(holder, R.id.adapter_tvGoodsType);
        TextView txtOrderNumber = findView(holder, R.id.adapter_tvOrderNumber);
        TextView txtOrderTime = findView(holder, R.id.adapter_tvTimeTag);
        TextView txtPrice = findView(holder, R.id.adapter_tvOrderTotalPrice);
        TextView txtDebt1 = findView(holder, R.id.adapter_tvDebtOne);
        TextView txtDebt2 = findView(holder, R.id.adapter_tvDebtTwo);
        TextView txtDebt3 = findView(holder, R.id.adapter_tvDebtThree);
        TextView txtNote = findView(holder, R.id.adapter_tvNote);
        CheckBox cbCheck = findView(holder, R.id.adapter_cbChecked);

        if (TextUtils.isEmpty(item.timeTag)) {
            txtTime.setVisibility(View.GONE);
        } else {
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(item.timeTag);
        }

        // A non-null drawableIdBeforeName is resolved as a drawable resource against the icon's
        // context; null hides the icon.
        if (item.drawableIdBeforeName == null) {
            imgState.setVisibility(View.GONE);
        } else {
            imgState.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(imgState.getContext(), item.drawableIdBeforeName);
            imgState.setImageDrawable(drawable);
        }
        txtName.setText(item.name);
        txtOrderNumber.setText(item.orderNumber);
        txtOrderTime.setText(item.orderTime);
        txtDetail.setText(item.goodsTypeNumber);
        txtPrice.setText(item.orderTotalPrice);

        // Each debt line is shown only when its text is non-empty, so an order with only debtOne
        // shows one line and hides the other two.
        if (!TextUtils.isEmpty(item.debtOne)) {
            txtDebt1.setVisibility(View.VISIBLE);
            txtDebt1.setText(item.debtOne);
        } else {
            txtDebt1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.debtTwo)) {
            txtDebt2.setVisibility(View.VISIBLE);
            txtDebt2.setText(item.debtTwo);
        } else {
            txtDebt2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.debtThree)) {
            txtDebt3.setVisibility(View.VISIBLE);
            txtDebt3.setText(item.debtThree);
        } else {
            txtDebt3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.note)) {
            txtNote.setVisibility(View.VISIBLE);
            txtNote.setText(item.note);
        } else {
            txtNote.setVisibility(View.GONE);
        }

        // The row's click tag is the order record, not the row item, so clickListener must read an
        // order record from it; the checkbox tag below holds the row item instead.
        itemLayout.setTag(item.orderRecord);
        itemLayout.setOnClickListener(clickListener);

        cbCheck.setTag(item);
        // The listener is detached while the saved state is restored, so binding neither flips
        // another row's flag nor calls checkedListener.
        cbCheck.setOnCheckedChangeListener(null);
        cbCheck.setChecked(item.isChecked());
        cbCheck.setOnCheckedChangeListener(this);

        bindStatusLabels(holder, item);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_simple_order_info_3;
    }
}
