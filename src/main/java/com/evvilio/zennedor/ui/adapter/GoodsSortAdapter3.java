/*
 * Binds swipeable sorting rows for GoodsSort records. Each row shows a running index, the name,
 * ordered quantity with notes, a status line, and edit/delete buttons in the swipe area. setUnit
 * can replace the unit for number-type units, and the chosen unit formats both ordered and sorted
 * amounts through OrderDisplayHelper. Edit and delete clicks go to the constructor's listener with
 * the record as tag. Swipe closing goes to the listener from setSwipeListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.OrderDisplayHelper;
import app.util.StringUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsSortAdapter3<T extends GoodsSort> extends BaseItemDelegate<T> {

    private SwipeItemLayout.OnCloseListener swipeListener;
    public void setSwipeListener(SwipeItemLayout.OnCloseListener l) {
        swipeListener = l;
    }
    /**
     * Offset added to the holder's position for the shown index; with a start of 1, the first row
     * reads "1".
     */
    private int startIndex = 0;
    private View.OnClickListener clickListener;
    public GoodsSortAdapter3(int start, View.OnClickListener listener) {
        startIndex = start;
        clickListener = listener;
    }

    private String unit;
    public void setUnit(String s) { this.unit = s; }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_current_sort;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T item) {
        SwipeItemLayout swipeLayout = findView(itemViewHolder, R.id.swipeLayout);
        TextView index = findView(itemViewHolder, R.id.index);
        TextView name = findView(itemViewHolder, R.id.name);
        TextView info = findView(itemViewHolder, R.id.info);
        TextView status = findView(itemViewHolder, R.id.orderStatus);
        ImageView next = findView(itemViewHolder, R.id.type);
        Button edit = findView(itemViewHolder, R.id.edit);
        Button delete = findView(itemViewHolder, R.id.delete);

        Context context = index.getContext();
        
        String unit;
        // The configured unit replaces the record's own only when the record's unit is a number
        // unit and setUnit received a non-empty string.
        if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit()) && !TextUtils.isEmpty(this.unit)) {
            unit = this.unit;
        } else {
            unit = item.getUnit();
        }

        index.setText(String.valueOf(itemViewHolder.getItemPosition()+startIndex));
        name.setText(item.getName());

        List<String> goodsInfos = new ArrayList<>();
        // A zero or negative ordered amount is left out, and the amount is cut to a long before
        // formatting.
        if (item.getOrderNetX() > 0){
            goodsInfos.add(OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getOrderNetX()) + unit);
        }
        if (!TextUtils.isEmpty(item.note3)){
            goodsInfos.add(item.note3);
        }
        // The parts are joined with three spaces, so an item with neither quantity nor note shows
        // an empty line.
        info.setText(StringUtils.joinList(goodsInfos, "   "));
        // Only the sorted, unsorted and out-of-stock states set text; any other status value
        // leaves the status text as it was.
        if (item.status == GoodsSort.SortStatus.Sorted.getValue()) {
            status.setText(context.getString(R.string.sortOrigin, OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getActualNetX()) + unit));
        } else if (item.status == GoodsSort.SortStatus.Unsorted.getValue()) {
            status.setText(context.getString(R.string.text_no_sort));
        } else if (item.status == GoodsSort.SortStatus.OutStockMark.getValue()) {
            String statusText = GoodsSort.SortStatus.OutStockMark.getDescribe();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(statusText);
            // Tints the whole out-of-stock description from its first to its last character.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ThirdaryOrange)), 0, statusText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            status.setText(spannableString);
        }

        // The arrow view is hidden for every row in this list.
        next.setVisibility(View.GONE);

        if (clickListener != null) {
            delete.setTag(item);
            delete.setOnClickListener(clickListener);
            edit.setTag(item);
            edit.setOnClickListener(clickListener);
        }

        // Assigned on every bind, so a recycled row always reports closing to the current swipe
        // listener, or to none.
        swipeLayout.setOnCloseListener(swipeListener);
    }
}
