/*
 * Binds a remark editor row: a hint line, a text input and a send button that uses the given click
 * listener. Typing updates the hint with the current character count, enables the send button only
 * while the input has text, and copies the text into the item's msgContent. Each bind removes the
 * watcher saved under the content id tag before adding a new one. This keeps a recycled row from
 * writing to the item it showed before.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.network.response.data.OrderSend;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class OrderRemarkAdapter<T extends OrderSend> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public OrderRemarkAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_remark;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        final TextView hintView = findView(holder, R.id.hint);
        final TextView contentView = findView(holder, R.id.content);
        final Button sendButton = findView(holder, R.id.button);

        sendButton.setOnClickListener(clickListener);
        // The hint starts as the fixed tip and switches to the count format only after the first
        // edit.
        hintView.setText(R.string.tip_order_remark);

        Object previousWatcher = contentView.getTag(R.id.content);
        if (previousWatcher instanceof SimpleTextWatcher) {
            contentView.removeTextChangedListener((SimpleTextWatcher) previousWatcher);
        }
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The count is the length of the current text, so typing "hello" puts "5" into the
                // hint.
                hintView.setText(hintView.getContext().getString(R.string.fmt_order_remark_count, String.valueOf(s.toString().length())));
                sendButton.setEnabled(!TextUtils.isEmpty(contentView.getText()));
                // The item's msgContent always mirrors the input, including the empty string after
                // everything is deleted.
                item.msgContent = contentView.getText().toString();
            }
        };
        contentView.addTextChangedListener(watcher);
        contentView.setTag(R.id.content, watcher);
    }
}
