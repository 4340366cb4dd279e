/*
 * Shows a list of ItemInfo entries, one row each, giving the item's name and its count. The base
 * adapter gets the first chance to build a holder for each view type. Only when it returns null
 * does this adapter inflate its own balance row and attach click handling. bindItem then fills
 * that row from the item at the position.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.ItemInfo;

import app.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BalanceListAdapter extends BaseHeaderFooterAdapter<ItemInfo> {

    public static final String TAG = "BalanceListAdapter";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * The item list starts as an empty ArrayList rather than null.
     */
    public BalanceListAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null result means the base class built no holder for this view type, so the item row
        // is inflated here.
        BindingViewHolder result = super.onCreateViewHolder(parent, viewType);
        if (result == null) {
            result = BindingViewHolder.createFromView(inflater, R.layout.item_balance_info, parent);
            initClickListener(result);
            Logger.info(TAG, "onCreateViewHolder");
        }
        return result;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ItemInfo data) {
        holder.itemView.getTag();
        TextView name = holder.findView(R.id.name);
        TextView count = holder.findView(R.id.value);

        name.setText(data.name);
        // The count is prefixed with "x", so a count of 3 shows as "x3".
        count.setText("x" + data.count);
    }
}
