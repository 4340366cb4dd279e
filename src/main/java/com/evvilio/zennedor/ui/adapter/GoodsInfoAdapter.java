/*
 * Renders a parsed goods item as a numbered row whose index is the holder position plus a fixed
 * offset. A summary line joins the formatted incoming quantity and its unit with any notes,
 * separated by three spaces. Constructor flags choose between the incoming unit and the ordinary
 * unit, and decide whether a non-positive quantity is still shown. The edit button gets the item
 * as its tag only when a click listener is present.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ParsedGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import app.util.NumberFormatUtils;
import app.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsInfoAdapter<T extends ParsedGoodsItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    private DecimalFormat formatter = new DecimalFormat("####.###");

    /**
     * Added to the item position to form the shown index, e.g. offset 1 turns position 0 into "1".
     */
    private int offset = 0;
    private boolean useInUnit = false;
    private boolean alwaysShow = false;

    public GoodsInfoAdapter(View.OnClickListener clickListener, int offset, boolean useInUnit) {
        this(clickListener, offset, useInUnit, false);
    }

    public GoodsInfoAdapter(View.OnClickListener clickListener, int offset, boolean useInUnit, boolean alwaysShow) {
        formatter.setRoundingMode(RoundingMode.FLOOR);
        this.offset = offset;
        this.useInUnit = useInUnit;
        this.alwaysShow = alwaysShow;

        setClickListener(clickListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T value) {
        findView(holder, R.id.price_color);

        TextView index = findView(holder, R.id.index);
        ImageView logo = findView(holder, R.id.icon);
        TextView goods_name = findView(holder, R.id.goods_name);
        TextView total = findView(holder, R.id.suggest);

        ImageButton edit = findView(holder, R.id.visit_delete);

        index.getContext();

        index.setText(String.valueOf(holder.getItemPosition() + offset));
        goods_name.setText(value.getName());

        List<String> amount = new ArrayList<>();

        String unit = useInUnit ? value.getInUnit() : value.getUnit();

        // A null incoming value counts as 0, so with alwaysShow off the quantity is omitted and
        // only notes remain.
        double sum = value.getInValue() != null ? value.getInValue() : 0;

        if (alwaysShow) {
            amount.add(NumberFormatUtils.formatThreeDecimals(sum) + unit);
        } else {
            // Zero and negative sums are skipped here; a sum of 2.5 with unit kg adds one entry
            // made of the three-decimal text followed by kg.
            if (sum > 0) {
                amount.add(NumberFormatUtils.formatThreeDecimals(sum) + unit);
            }
        }

        if (value.noteList != null && value.noteList.size() > 0) {
            amount.addAll(value.noteList);
        }

        total.setText(StringUtils.joinList(amount, "   "));

        logo.setVisibility(View.GONE);

        // setClickListener can be called after construction, and rows bound before that get no tag
        // or listener until they are bound again.
        if (clickListener != null) {
            edit.setTag(value);
            edit.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_goods_item;
    }
}
