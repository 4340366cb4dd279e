/*
 * Edits delivery orders in a list. Each row shows a numbered title, the order and delivery dates,
 * three editable fields (order number, departments, and a note with a character counter) and add
 * and remove buttons. Text edits write straight into the bound order's fields, and each change
 * passes the order to the ValueCallback. Every bind calls ViewUtils.detachTextWatcher on a field,
 * sets its text, and only then adds a new watcher that it keeps in the field's tag. That order
 * keeps the bind's own setText from being reported as an edit. Add and remove share one click
 * listener, which tells rows apart by the order stored in each button's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import com.evvilio.network.util.DateUtils;
import app.util.callback.ValueCallback;
import app.util.ViewUtils;
import app.text.StringUtils;

/**
 * 制单
 */
public class DeliveryOrderAdapter <T extends ParsedDeliveryOrder>
        extends BaseItemDelegate<T> {
    /**
     * Shared by the add and remove buttons of every row.
     */
    private View.OnClickListener clickListener;
    /**
     * Receives the order after any of its text fields changes.
     */
    private ValueCallback<T> listener;

    public DeliveryOrderAdapter(View.OnClickListener clickListener, ValueCallback<T> listener){
        this.clickListener = clickListener;
        this.listener = listener;
    }



    /**
     * The watcher closes over this order, so edits go to the order bound at the moment it was
     * added.
     */
    private void addDepartmentsWatcher(EditText editText, final T order){
        SimpleTextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                order.departments = txt;
                if(listener != null)  listener.accept(order);
            }
        };
        editText.addTextChangedListener(tw);
        editText.setTag(tw);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Detach, then set, then attach. Adding the watcher first would fire the callback with the
     * unchanged departments text on every bind.
     */
    private void bindDepartments(EditText editText, final T order){
        ViewUtils.detachTextWatcher(editText);
        editText.setText(order.departments);
        addDepartmentsWatcher(editText, order);
    }

    private void bindOrderNo(EditText editText,final T order){
        ViewUtils.detachTextWatcher(editText);
        editText.setText(order.orderNo);
        addOrderNoWatcher(editText, order);
    }

    private void addOrderNoWatcher(EditText editText, final T order){
        SimpleTextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                order.orderNo = text;
                if(listener != null)  listener.accept(order);
            }
        };
        editText.addTextChangedListener(tw);
        editText.setTag(tw);
    }

    /**
     * Besides storing the note, this watcher keeps the counter in step with the typed length.
     */
    private void addOrderNoteWatcher(EditText editText, TextView orderNoteCounter,final T order){
        SimpleTextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                order.orderNote = text;
                // The counter shows the character count through count_text_format. A note of
                // "hello" passes "5" as the format argument.
                orderNoteCounter.setText(orderNoteCounter.getContext().getString(R.string.count_text_format, String.valueOf(text.length())));
                if(listener != null)  listener.accept(order);
            }
        };
        editText.addTextChangedListener(tw);
        editText.setTag(tw);
    }

    /**
     * The counter is also set here, because the watcher added afterwards only updates it on later
     * edits.
     */
    private void bindOrderNote(EditText editText, TextView orderNoteCounter, final T order){
        ViewUtils.detachTextWatcher(editText);
        editText.setText(order.orderNote);
        // A null note is counted as empty, so the counter starts at 0.
        String txt = StringUtils.nullToEmpty(order.orderNote);
        orderNoteCounter.setText(orderNoteCounter.getContext().getString(R.string.count_text_format, String.valueOf(txt.length())));
        addOrderNoteWatcher(editText, orderNoteCounter, order);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_item_delivery_order;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        TextView orderTitle = findView(holder, R.id.order_title);
        View add = findView(holder, R.id.add);
        View remove = findView(holder, R.id.remove);
        TextView orderDate = findView(holder, R.id.order_date);
        TextView deliveryDate = findView(holder, R.id.delivery_date);
        EditText orderNoEdit = findView(holder, R.id.order_no_edit);
        EditText departmentsEdit = findView(holder, R.id.departments_edit);
        TextView orderNoteCounter = findView(holder, R.id.order_note_count);
        EditText orderNoteEdit = findView(holder, R.id.order_note_edit);

        Context context = orderTitle.getContext();

        // The title number is the adapter position plus one.
        int pos = holder.getAdapterPosition() + 1;
        orderTitle.setText("单据" + pos);

        // A null or non-positive timestamp counts as unset: the text is cleared and a hint is
        // shown. The delivery date below uses the same hint string.
        if(t.orderDate != null && t.orderDate > 0){
            // The pattern gives a 24-hour date and time, with year, month and day markers in
            // Chinese.
            orderDate.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", t.orderDate));
        }else {
            orderDate.setText(null);
            orderDate.setHint(R.string.click_to_choose_order_date);
        }

        if(t.deliveryDate != null && t.deliveryDate > 0){
            deliveryDate.setText(DateUtils.format("yyyy年MM月dd日 HH:mm", t.deliveryDate));
        }else {
            deliveryDate.setText(null);
            deliveryDate.setHint(R.string.click_to_choose_order_date);
        }


        bindOrderNo(orderNoEdit, t);

        bindDepartments(departmentsEdit, t);

        bindOrderNote(orderNoteEdit, orderNoteCounter, t);

        // The order goes in the tag so the shared listener knows which row's add or remove was
        // tapped.
        add.setTag(t);
        add.setOnClickListener(clickListener);

        remove.setTag(t);
        remove.setOnClickListener(clickListener);
    }
}
