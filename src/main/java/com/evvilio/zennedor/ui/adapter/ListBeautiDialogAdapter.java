/*
 * Header/footer adapter for ParsedGoodsItem rows. Each row shows its 1-based position, the name,
 * an inline summary and a delete button. The summary joins the formatted input value plus unit
 * with the item's notes, separated by three spaces. The listener from the constructor or
 * setItemClickListener goes on each delete button, which is tagged with its item, so one listener
 * serves all rows.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.ParsedGoodsItem;

import app.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ListBeautiDialogAdapter<T extends ParsedGoodsItem> extends BaseHeaderFooterAdapter<T> {

    public static final String TAG = ListBeautiDialogAdapter.class.getSimpleName();

    private View.OnClickListener onClickListener;

    /**
     * No grouping and at most three decimals. The constructor sets FLOOR rounding, so values are
     * cut off rather than rounded: 1.9999 shows as 1.999.
     */
    private DecimalFormat priceFormat = new DecimalFormat("####.###");

    public ListBeautiDialogAdapter(Context context, View.OnClickListener onClickListener) {
        super(context);
        items = new ArrayList<>();
        setItemClickListener(onClickListener);

        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }


    public void setItemClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder = BindingViewHolder.createFromView(inflater, R.layout.goods_in_data_adapter_040d,
                parent);
        initChildClickListener(holder);
        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, T goodsItem) {

        ImageView img_match_level = holder.findView(R.id.img_mark);
        TextView tv_index = holder.findView(R.id.tv_index);
        TextView tv_inline = holder.findView(R.id.tv_inline);
        TextView tv_name = holder.findView(R.id.tv_name);
        ImageButton btn_delete = holder.findView(R.id.btn_del);


        // The position passed in plus one, so position 0 shows as 1.
        tv_index.setText(String.valueOf(position + 1));
        tv_name.setText(goodsItem.getName());

        List<String> inlines = new ArrayList<>();

        // Null or non-positive values are left out. An item with inValue 0 and notes "a" and "b"
        // shows "a   b". Value 3 with unit "kg" and no notes shows "3kg".
        if (goodsItem.getInValue() != null && goodsItem.getInValue() > 0) {
            String inValue = priceFormat.format(goodsItem.getInValue());

            inlines.add(inValue + goodsItem.getUnit());
        }

        if (goodsItem.noteList != null && goodsItem.noteList.size() > 0) {
            inlines.addAll(goodsItem.noteList);
        }

        tv_inline.setText(StringUtils.joinList(inlines, "   "));


        // The match mark is hidden on every row of this list.
        img_match_level.setVisibility(View.GONE);


        // When no listener is set, the delete button's tag and listener are left untouched.
        if (onClickListener != null) {
            btn_delete.setTag(goodsItem);
            btn_delete.setOnClickListener(onClickListener);
        }

    }

}
