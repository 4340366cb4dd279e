/*
 * Binds one line of a parsed delivery order. The row shows a serial number, display name, a detail
 * line, a status icon for how the goods were matched, the original source text and a background
 * highlight. Rows sit in a swipe layout. The content area and the delete button share one click
 * listener, each tagged with the row's item, and close events go to an optional swipe listener.
 * Both listeners are read during binding, so they take effect only for rows bound after they are
 * set.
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

public class ParsedGoodsAdapter7<T extends ParsedDeliveryOrder.ParsedGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener swipeListener;
    /**
     * Allows up to three fraction digits, truncated, so an input value of 2.3456 shows as 2.345.
     */
    private DecimalFormat priceFormat = new DecimalFormat("####.###");

    public ParsedGoodsAdapter7() {
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSwipeListener(SwipeItemLayout.OnCloseListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        SwipeItemLayout itemLayout = findView(viewHolder, R.id.swipeItemLayout);
        View swipeLayout = findView(viewHolder, R.id.bg_swipe_layout);
        View background = findView(viewHolder, R.id.ll_content);
        TextView serial = findView(viewHolder, R.id.serial);
        TextView note = findView(viewHolder, R.id.name);
        TextView noteDetail = findView(viewHolder, R.id.note);
        ImageView statusIcon = findView(viewHolder, R.id.img_unsolved);
        TextView origin = findView(viewHolder, R.id.origin);
        Button deleteBt = findView(viewHolder, R.id.btn_delete);
        Context context = serial.getContext();

        serial.setText(String.valueOf(data.serialnumber));
        note.setText(data.getNameText());
        // The detail line joins a positive input value with its unit, followed by any notes,
        // separated by three spaces. For example, 1.5 with unit "box" and notes A and B gives
        // "1.5box   A   B". With no parsed sort item there are no parts to join.
        List<String> noteDetailList = new ArrayList<>();
        if (data.parsedSortItem != null) {
            ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem = data.parsedSortItem;
            if (deliveryItem.getInputValue() != null && deliveryItem.getInputValue() > 0) {
                noteDetailList
                        .add(priceFormat.format(deliveryItem.getInputValue()) + deliveryItem.getInputUnit());
            }
            List<String> remarkList = deliveryItem.noteList;
            if (remarkList != null && remarkList.size() > 0) {
                noteDetailList.addAll(deliveryItem.noteList);
            }

        }
        noteDetail.setText(StringUtils.joinList(noteDetailList, "   "));
        // 解析状态
        if (data.matchType == InputGoodsMatch.MatchType.AI.getValue()) {
            // The match type is checked first: AI and manual matches each get their own icon.
            // Other rows get the parsed icon only when the goods item's main kind name equals the
            // biscake string resource.
            statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ai));
        } else if (data.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_manu));
        } else if (data.goodsItem != null && context.getString(R.string.biscake).equals(data.goodsItem.mainKindName)) {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_parsed));
        } else {
            // Clearing the icon keeps a recycled row from showing the icon of an earlier item.
            statusIcon.setImageDrawable(null);
        }

        // 原单信息
        origin.setText(data.originInfo);

        // 背景色
        if (data.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            // 海关编码的背景高亮
            background.setBackgroundColor(ContextCompat.getColor(context, R.color.parsed_highlight_bg));
        } else {
            // 商品名称相似度低于100%的背景高亮
            if (data.similarityRatio < 100) {
                // For match types other than HSCODE, the row turns red when name similarity is
                // below 100. Otherwise the background is cleared, so a recycled row loses the
                // highlight.
                background.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            } else {
                background.setBackground(null);
            }
        }
        if (data.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            // HSCODE rows are not clickable. Removing the listener keeps a recycled row from
            // holding one set for a previous item.
            swipeLayout.setOnClickListener(null);
        } else {
            if (clickListener != null) {
                // The tag lets the shared listener find out which item was tapped.
                swipeLayout.setTag(data);
                swipeLayout.setOnClickListener(clickListener);
            }
        }

        if (clickListener != null) {
            // The delete button uses the same listener and carries the same item tag, so the
            // handler has to tell the two clicks apart by the view itself, such as its id.
            deleteBt.setTag(data);
            deleteBt.setOnClickListener(clickListener);
        }
        // Set on every bind, even to null, so each row reports closes to the current swipe
        // listener.
        itemLayout.setOnCloseListener(swipeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_parsed_goods7;
    }
}
