/*
 * Lists goods with a pair of checkboxes choosing self-owned or outsourced distribution for each
 * one. Binding copies the item's flags into the boxes with listeners detached, then reattaches
 * this adapter as their listener. A user toggle updates the item's flags and records whether the
 * choice now differs from the goods' stored distribution. It then refreshes the row and passes the
 * item to the optional callback. Both boxes carry the same item as their tag, which is how the
 * listener finds it.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsOutsourcingItem;

import app.util.callback.ValueCallback;

import java.util.ArrayList;

public class GoodsOutsourcingAdapter extends BaseHeaderFooterAdapter<GoodsOutsourcingItem> implements CompoundButton.OnCheckedChangeListener {
    protected String TAG = GoodsOutsourcingAdapter.class.getSimpleName();

    public GoodsOutsourcingAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // "changed" marks whether the chosen distribution differs from the stored one
        switch(buttonView.getId()) {
            case R.id.self_radio_button:{
                GoodsOutsourcingItem item = (GoodsOutsourcingItem) buttonView.getTag();
                item.selfOwn = isChecked;
                // For example, if the stored distribution is SelfOwn and the box is unchecked,
                // equals gives true and selfOwn is false, so changed becomes true.
                item.changed = GoodsItem.Distribution.SelfOwn.getValue().equals(item.goodsItem.getDistributionX()) != item.selfOwn;
                // The other flag is set to the opposite value, so a toggle never leaves an item
                // marked both self-owned and outsourced.
                item.outSourcing = !isChecked;
                refreshItem(item);
                if (listener != null) listener.accept(item);
                break;
            }
            case R.id.outsourcing_radio_button:{
                GoodsOutsourcingItem item = (GoodsOutsourcingItem) buttonView.getTag();
                item.outSourcing = isChecked;
                item.changed = GoodsItem.Distribution.Outsourcing.getValue().equals(item.goodsItem.getDistributionX()) != item.outSourcing;
                item.selfOwn = !isChecked;
                refreshItem(item);
                if (listener != null) listener.accept(item);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Optional; when null, toggles only update the item and refresh its row.
     */
    private ValueCallback<GoodsOutsourcingItem> listener;
    public void setListener(ValueCallback<GoodsOutsourcingItem> listener) {
        this.listener = listener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.fragment_goods_outsourcing_item, parent);
        initClickListener(holder);
        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, GoodsOutsourcingItem item) {
        holder.itemView.getTag();
        holder.itemView.setTag(item);

        GoodsItem value = item.goodsItem;

        TextView goods_name = holder.findView(R.id.goods_name);

        OnlyCheckedCheckbox self_button = holder.findView(R.id.self_radio_button);
        OnlyCheckedCheckbox outsource_button = holder.findView(R.id.outsourcing_radio_button);

        // Listeners are removed before setChecked so that restoring the stored state does not fire
        // onCheckedChanged and report a change the user never made.
        self_button.setOnCheckedChangeListener(null);
        outsource_button.setOnCheckedChangeListener(null);

        self_button.setTag(item);
        outsource_button.setTag(item);

        self_button.setChecked(item.selfOwn);
        outsource_button.setChecked(item.outSourcing);

        self_button.setOnCheckedChangeListener(this::onCheckedChanged);
        outsource_button.setOnCheckedChangeListener(this::onCheckedChanged);

        // The unit gets a leading slash before formatting, e.g. unit kg is passed as "/kg".
        goods_name.setText(context.getString(R.string.goods_name_with_unit, value.name, "/" + value.unit));

    }
}
