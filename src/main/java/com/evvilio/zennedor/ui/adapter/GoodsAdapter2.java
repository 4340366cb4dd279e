/*
 * Shows goods rows in a header/footer-aware list. Each row gets the goods name, a price converted
 * from hundredths into a grouped decimal followed by its unit, and, optionally, the size of a
 * count change. The delta line is shown only when setShowDelta(true) is in effect and the item's
 * deltaCount is nonzero. The flag is read only during binding, so rows already on screen keep
 * their old state until they are bound again.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.GoodsItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodsAdapter2 extends BaseHeaderFooterAdapter<GoodsItem> {

    protected String className = GoodsAdapter2.class.getSimpleName();
    private boolean showDelta;

    public GoodsAdapter2(Context context) {
        super(context);
        // Starts with an empty list so items is non-null before any data is set.
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, GoodsItem item) {
        holder.itemView.getTag();
        // Stores the bound item on the row view, so code holding only the view can get the item
        // back.
        holder.itemView.setTag(item);

        TextView note = holder.findView(R.id.name);
        TextView count = holder.findView(R.id.count);
        TextView price = holder.findView(R.id.price);
        TextView priceNote = holder.findView(R.id.price_note);
        TextView countDiff = holder.findView(R.id.count_diff);
        String unit = item.unit;
        note.setText(item.name);
        // FLOOR rounding with at most two fraction digits truncates rather than rounds: 12345.678
        // shows as 12,345.67.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // The price is in hundredths, so 199900 becomes 1999.0 and shows as 1,999.
        price.setText(decimalFormat.format(item.price.doubleValue() / 100.0));
        priceNote.setText(String.format("/%s", unit));


        if(showDelta && item.deltaCount != 0) {
            countDiff.setVisibility(View.VISIBLE);
            // deltaCount is in thousandths and its sign is dropped, so -2500 fills the count-diff
            // template with 2.5.
            countDiff.setText(context.getString(R.string.goods_cart_count_diff, decimalFormat.format(Math.abs(item.deltaCount) / 1000.0)));
        } else {
            countDiff.setVisibility(View.GONE);
        }
    }

    public void setShowDelta(boolean showDelta) {
        this.showDelta = showDelta;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.item_goods2, root);
        initClickListener(holder);

        return holder;
    }
}
