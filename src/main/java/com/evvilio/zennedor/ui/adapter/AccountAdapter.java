/*
 * Binds an account record into one row of a delegate-based list. It fills the username and name
 * fields and shows a login-failure message in the status field only when the account lacks
 * authority. The account is stored as the row's tag so the shared click listener can tell which
 * account was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.response.data.AccountItemX;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class AccountAdapter<T extends AccountItemX> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public AccountAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T value) {
        View row_item = findView(holder, R.id.row_item);

        TextView username = findView(holder, R.id.goods_name);
        TextView name = findView(holder, R.id.suggest);
        TextView status = findView(holder, R.id.status);

        Context context = username.getContext();

        username.setText(value.username);
        name.setText(value.name);

        if (value.isAuthority()) {
            // Null clears the status text, so a row bound earlier to a failed account does not
            // keep its message.
            status.setText((String)null);
        } else {
            status.setText(context.getString(R.string.login_failure_title));
        }

        // The tag is set on every bind because the click handler reads the bound account back from
        // the row view.
        row_item.setTag(value);
        row_item.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_row_item;
    }
}
