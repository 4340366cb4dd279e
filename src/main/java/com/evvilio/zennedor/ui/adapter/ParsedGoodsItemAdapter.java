/*
 * Binds parsed delivery-order goods rows inside a swipe layout. bindItem shows the 1-based
 * position, the name, an inline summary from the parsed sort item and an origin line. It also sets
 * a mark for the match type and a background tint for HSCODE matches or a similarity below 100.
 * One click listener serves both the edit action and the delete button, each tagged with the row's
 * item. The close listener goes to the swipe layout. Both setters only affect rows bound after the
 * call, because bindItem reads the fields at bind time.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;

import app.util.StringUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ParsedGoodsItemAdapter<T extends ParsedDeliveryOrder.ParsedGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener onClickListener;

    /**
     * Handed to every row's SwipeItemLayout on bind, including when it is null.
     */
    private SwipeItemLayout.OnCloseListener onCloseListener;

    /**
     * No grouping and at most three decimals. The constructor sets FLOOR rounding, so 2.9999 shows
     * as 2.999.
     */
    private DecimalFormat priceFormat = new DecimalFormat("####.###");

    public ParsedGoodsItemAdapter() {
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parsed_goods_adapter8_03c6;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnCloseListener(SwipeItemLayout.OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T goodsItem) {

        SwipeItemLayout swipeLayout = findView(holder, R.id.swipe_layout);

        View view_action = findView(holder, R.id.btn_edit);

        View view_bg = findView(holder, R.id.view_bg);

        TextView tv_index = findView(holder, R.id.tv_index);
        TextView tv_name = findView(holder, R.id.tv_name);
        TextView tv_inline = findView(holder, R.id.tv_inline);

        ImageView img_match_level = findView(holder, R.id.img_match_level);
        TextView tv_hscode = findView(holder, R.id.tv_hscode);

        Button btn_delete = findView(holder, R.id.btn_delete);

        final Context context = tv_index.getContext();

        tv_index.setText(String.valueOf(holder.getItemPosition() + 1));
        tv_name.setText(goodsItem.getNameText());

        List<String> inlines = new ArrayList<>();

        // The summary comes only from parsedSortItem. When that is null, the inline text is joined
        // from an empty list.
        ParsedDeliveryOrder.ParsedDeliveryItem sortItem = goodsItem.parsedSortItem;

        if (sortItem != null) {

            // Only positive input values are shown, as the value plus the input unit. Notes
            // follow, joined by three spaces. For example, 2.5 with unit "kg" and the note "cold"
            // gives "2.5kg   cold".
            if (sortItem.getInputValue() != null && sortItem.getInputValue() > 0) {
                String inValue = priceFormat.format(sortItem.getInputValue());

                inlines.add(inValue + sortItem.getInputUnit());
            }

            if (sortItem.noteList != null && sortItem.noteList.size() > 0) {

                inlines.addAll(sortItem.noteList);

            }
        }

        tv_inline.setText(StringUtils.joinList(inlines, "   "));


        // The mark is chosen in this order: an AI match, then a manual match, then a main kind
        // name equal to a string resource. In any other case the drawable is cleared, so a
        // recycled row shows no mark.
        if (goodsItem.matchType == InputGoodsMatch.MatchType.AI.getValue()) {
            img_match_level.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_0128));

        } else if (goodsItem.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
            img_match_level.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_01b6));

        } else if (goodsItem.goodsItem != null &&
                context.getString(R.string.string_1144).equals(goodsItem.goodsItem.mainKindName)) {
            img_match_level.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_01de));

        } else {
            img_match_level.setImageDrawable(null);

        }

        tv_hscode.setText(goodsItem.originInfo);

        // HSCODE matches take precedence over the similarity check. With another match type, a
        // similarityRatio of 95 gets the second color, and 100 or more clears the background.
        if (goodsItem.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            view_bg.setBackgroundColor(ContextCompat.getColor(context, R.color.set_background_color_00f5));

        } else if (goodsItem.similarityRatio < 100) {
            view_bg.setBackgroundColor(ContextCompat.getColor(context, R.color.set_background_color_0224));

        } else {
            view_bg.setBackground(null);
        }

        // For HSCODE rows the edit action's listener is removed, and its tag is left as it was.
        // Other rows get the listener only when one is set.
        if (goodsItem.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            view_action.setOnClickListener(null);

        } else {

            if (onClickListener != null) {
                view_action.setTag(goodsItem);
                view_action.setOnClickListener(onClickListener);
            }
        }

        // The delete button gets the same listener as the edit action, so that listener has to
        // tell the two apart by the clicked View.
        if (onClickListener != null) {
            btn_delete.setTag(goodsItem);
            btn_delete.setOnClickListener(onClickListener);
        }

        swipeLayout.setOnCloseListener(onCloseListener);
    }

}
