/*
 * Shows a list of ShopInfo entries by name, using the shop info row layout. The base adapter gets
 * the first chance to create a holder for each view type. A null result means the row is inflated
 * here and wired through initClickListener. bindItem then fills in the shop's name.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.ShopInfo;

import app.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ShopListAdapter extends BaseHeaderFooterAdapter<ShopInfo> {

    public static final String TAG = "ShopListAdapter";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * The item list starts as an empty ArrayList rather than null.
     */
    public ShopListAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null holder from the base class means this view type is the shop row, which is built
        // below.
        BindingViewHolder result = super.onCreateViewHolder(parent, viewType);
        if (result == null) {
            result = BindingViewHolder.createFromView(inflater, R.layout.item_shop_info, parent);
            initClickListener(result);
            Logger.info(TAG, "onCreateViewHolder");
        }
        return result;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ShopInfo data) {
        holder.itemView.getTag();
        TextView name = holder.findView(R.id.name);

        // The name is set on every bind, so a recycled row never keeps an earlier shop's name.
        name.setText(data.name);
    }
}
