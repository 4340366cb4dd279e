/*
 * Renders one selectable order in a batch list, with a checkbox, order number and time, a
 * receivable or payable label with the debt, up to three optional debt lines, and a horizontal
 * strip of colored status labels. Toggling the checkbox writes the new state back into the bound
 * CheckableOrderInfo and then runs the optional VoidAction. The holder can use that callback to
 * recount the selection. Tapping the record view passes the item's orderRecord to the shared click
 * listener through the view tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckableOrderInfo;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;
import app.util.callback.VoidAction;

/**
 * One instance is shared by all rows and acts as the checkbox listener for each of them, so the
 * affected item is found through the checkbox tag, not through a field.
 */
public class CheckableOrderAdapter2<T extends CheckableOrderInfo> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private View.OnClickListener clickListener;
    /**
     * Optional. When it is null, toggling still updates item.checked but notifies no one.
     */
    private VoidAction checkListener;

    public CheckableOrderAdapter2(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_batch_select_order;
    }

    /**
     * A new MultiTypeAdapter is built on every bind. Its ColorLabelAdapter3 delegate is registered
     * for ColorLabel, so item.orderStatus is expected to hold ColorLabel entries.
     */
    private void bindStatusList(ItemViewHolder holder, @NonNull T item) {
        RecyclerView recyclerView = findView(holder, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        MultiTypeAdapter typeAdapter = new MultiTypeAdapter();
        typeAdapter.register(ColorLabel.class, new ColorLabelAdapter3());
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.setItems(item.orderStatus);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is set in bindItem before the listener is attached, so it always points at the
        // item this row currently shows.
        CheckableOrderInfo info = (CheckableOrderInfo) buttonView.getTag();
        info.checked = isChecked;
        if (checkListener != null) {
            checkListener.perform();
        }
    }

    public void setCheckListener(VoidAction check) {
        this.checkListener = check;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View record = findView(holder, R.id.record);
        TextView branchInfo = findView(holder, R.id.branchInfo);
        TextView orderNumber = findView(holder, R.id.orderNumber);
        CheckBox checkBox = findView(holder, R.id.checkbox);
        TextView orderTime = findView(holder, R.id.orderTime);
        TextView debt = findView(holder, R.id.debt);
        TextView debtOne = findView(holder, R.id.debtOne);
        TextView debtTwo = findView(holder, R.id.debtTwo);
        TextView debtThree = findView(holder, R.id.debtThree);

        checkBox.setText(item.getBranchName());
        checkBox.setTag(item);
        // The listener is detached before setChecked. Otherwise restoring the state of a recycled
        // row would fire onCheckedChanged and overwrite the flag of the item, and it would also
        // run checkListener without a user action.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
        orderNumber.setText(item.orderNumber);
        orderTime.setText(item.orderTime);
        branchInfo.setText(item.goodsTypeNumber);
        // The prefix depends only on orderType. A ReceivableMode order gets "应收", and every other
        // value falls to "应付".
        String debtShow = item.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ? "应收\n" : "应付\n";
        OrderDisplayHelper.setColoredTextPair(debt, debtShow, item.formatDebt, true, R.color.color_16A0AA);
        debt.setText(item.formatDebt);
        // Each of the three debt lines is hidden when empty or null, so the row shrinks to fit
        // however many lines are present.
        if (!TextUtils.isEmpty(item.debtOne)) {
            debtOne.setVisibility(View.VISIBLE);
            debtOne.setText(item.debtOne);
        } else {
            debtOne.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.debtTwo)) {
            debtTwo.setVisibility(View.VISIBLE);
            debtTwo.setText(item.debtTwo);
        } else {
            debtTwo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.debtThree)) {
            debtThree.setVisibility(View.VISIBLE);
            debtThree.setText(item.debtThree);
        } else {
            debtThree.setVisibility(View.GONE);
        }
        // The click listener reads the tag to learn which order record was tapped.
        record.setTag(item.orderRecord);
        record.setOnClickListener(clickListener);
        bindStatusList(holder, item);
    }
}
