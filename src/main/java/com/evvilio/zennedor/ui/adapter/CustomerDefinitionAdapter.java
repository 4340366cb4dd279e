/*
 * Binds swipeable customer-definition rows showing a running number, card order, definition PID
 * name, department and note, plus edit and delete buttons. Each text is built from a string
 * resource around the item's value and passed, together with that bare value, to
 * OrderDisplayHelper.highlightText. The edit and delete buttons share one click listener, which
 * gets the item through the view tag. The swipe close listener is read at bind time, so it must be
 * set before rows are bound.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CustomerDefinition;

import app.text.StringUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CustomerDefinitionAdapter<T extends CustomerDefinition>
        extends BaseItemDelegate<T> {
    private SwipeItemLayout.OnCloseListener closeListener;
    private View.OnClickListener clickListener;
    /**
     * Added to the adapter position to give the displayed number; an offset of 1 numbers the first
     * row 1 instead of 0.
     */
    private int positionOffset = 0;

    public CustomerDefinitionAdapter(int positionOffset, View.OnClickListener clickListener) {
        this.positionOffset = positionOffset;
        this.clickListener = clickListener;
    }

    public void setCloseListener(
            SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.swipe);
        TextView cardSeqText = findView(holder, R.id.id);
        TextView cardOrderText = findView(holder, R.id.cardOrder);
        TextView definitionPidNameText = findView(holder, R.id.definitionPidName);
        TextView definitionDepartmentText = findView(holder, R.id.definitionDepartment);
        TextView definitionNoteText = findView(holder, R.id.definitionNote);
        Button editBtn = findView(holder, R.id.edit);
        Button delBtn = findView(holder, R.id.del);

        Context context = cardSeqText.getContext();

        // Null values become empty strings, so the format strings and the highlighting never
        // receive null.
        String cardOrder = StringUtils.nullToEmpty(item.getOrderTxt());
        String definitionPidName = StringUtils.nullToEmpty(item.getDefinitionPidName());
        String definitionDepartment = StringUtils.nullToEmpty(item.getDefinitionDepartment());
        String definitionNote = StringUtils.nullToEmpty(item.getDefinitionNote());

        // The number reflects the holder's position at bind time, so a row is renumbered only when
        // it is rebound.
        cardSeqText.setText(String.valueOf(holder.getAdapterPosition() + positionOffset));

        String cardOrderString = context.getString(R.string.card_order_label, cardOrder);
        OrderDisplayHelper.highlightText(cardOrderText, cardOrderString, cardOrder, true,
                R.color.primary_text);

        String definitionPidNameString = context.getString(R.string.definition_pid, definitionPidName);
        OrderDisplayHelper.highlightText(definitionPidNameText, definitionPidNameString,
                definitionPidName, true, R.color.primary_text);

        String definitionDepartmentString = context.getString(R.string.department_name, definitionDepartment);
        OrderDisplayHelper.highlightText(definitionDepartmentText, definitionDepartmentString,
                definitionDepartment, true, R.color.primary_text);

        String definitionNoteString = context.getString(R.string.remark_text, definitionNote);
        OrderDisplayHelper.highlightText(definitionNoteText, definitionNoteString, definitionNote,
                true, R.color.primary_text);

        // Both buttons get the same listener and carry the item as tag, so the listener must tell
        // them apart by view id. Without a listener the buttons are left untouched.
        if (clickListener != null) {
            editBtn.setTag(item);
            editBtn.setOnClickListener(clickListener);

            delBtn.setTag(item);
            delBtn.setOnClickListener(clickListener);
        }

        // Set on every bind, so a null listener also clears one left on a recycled row.
        swipeItemLayout.setOnCloseListener(closeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_definition_item;
    }
}
