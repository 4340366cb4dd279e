/*
 * Lists goods as a name and a unit, each next to a switch. A switch is on when the item's visible
 * value equals VISIBLE. The switch carries the item as its tag and gets only the touch listener
 * supplied by the caller. Binding sets the switch state but never writes back to the item.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.ArrayList;

public class GoodsVisibilityAdapter extends BaseHeaderFooterAdapter<GoodsItem> {
    protected String TAG = GoodsVisibilityAdapter.class.getSimpleName();
    /**
     * Read at bind time, so it must be set before rows bind; rows bound earlier keep the old
     * listener until they are rebound.
     */
    private View.OnTouchListener touchListener;

    public GoodsVisibilityAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_pos_visibility_sale, parent);
        initClickListener(holder);

        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, GoodsItem item) {
        final Object oldTag = holder.itemView.getTag();

        final TextView nameText = holder.findView(R.id.text1);
        final SwitchButton switchBtn = holder.findView(R.id.switch_button);

        switchBtn.setOnTouchListener(this.touchListener);
        switchBtn.setTag(item);

        // The unit goes into the name format with "/" in front of it.
        nameText.setText(context.getString(R.string.pos_goods_name_format, item.name, "/" + item.unit));

        switchBtn.setChecked(item.getVisibleX() == GoodsItem.Visibility.VISIBLE.getValue());
    }
}
