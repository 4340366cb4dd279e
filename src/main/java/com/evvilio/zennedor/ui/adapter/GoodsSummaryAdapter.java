/*
 * Renders a stock summary card that shows a stock code and up to three highlighted lines for in
 * count, out count and remaining count. The card view carries the GoodsStock as its tag for the
 * shared click listener. The display options are plain fields read during bind, so a setter
 * affects only rows bound after the call.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsStock;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsSummaryAdapter<T extends GoodsStock> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private boolean showPieceCount;
    private boolean showExtraCount;
    private String unitOverride;

    public GoodsSummaryAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // By default the out-count line is shown.
        this.showPieceCount = true;
        this.showExtraCount = true;
    }

    public void setShowPieceCount(boolean showPieceCount) {
        this.showPieceCount = showPieceCount;
    }

    public void setShowExtraCount(boolean showExtraCount) {
        this.showExtraCount = showExtraCount;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUnitOverride(String unit) {
        this.unitOverride = unit;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);

        View layout_item = findView(holder, R.id.layout_item);
        TextView stockCodeView = findView(holder, R.id.textView45);
        TextView countView = findView(holder, R.id.deliverNum);
        TextView pieceCountView = findView(holder, R.id.goods_summary_piece_count);
        TextView extraCount = findView(holder, R.id.goods_summary_extra_count);

        final Context context = stockCodeView.getContext();
        // The position of each text in countDescList picks its view from this list: the first goes
        // to deliverNum, the second to the piece-count view, and the third to the extra-count
        // view.
        List<TextView> countViewList = new ArrayList<>();
        countViewList.add(countView);
        countViewList.add(pieceCountView);
        countViewList.add(extraCount);

        //显示商品code
        stockCodeView.setText(item.stockCode);
        layout_item.setTag(item);
        layout_item.setOnClickListener(clickListener);
        String showUnit;
        // The unit comes from item.stockName. The override replaces it only when an override is
        // set and stockName is recognised as a number unit.
        if (unitOverride == null || !GoodsItem.NumberUnit.isNumberUnit(item.stockName)) {
            showUnit = item.stockName;
        } else {
            showUnit = unitOverride;
        }
        // inCount is cast to long before formatting, so any fraction is dropped. For example, 12.9
        // is formatted as 12.
        String countStr = OrderDisplayHelper.formatGoodsNumber(showUnit, (long) item.inCount) + showUnit;
        String inCountFl = context.getString(R.string.store_in_left_text_of_count, countStr);
        String outCountStr = item.outCount + GoodsItem.WeightUnit.JIAN.getValue();
        String outCountFl = context.getString(R.string.stock_summery_out_count, outCountStr);
        String remainStr = item.remainCount + GoodsItem.WeightUnit.ZHI.getValue();
        String remainCountFl = context.getString(R.string.store_in_left_text_of_stock, remainStr);
        // Without the piece count the list holds two entries. The remaining count then goes to the
        // second view, and the extra-count view keeps whatever text it already had.
        List<String> countDescList = new ArrayList<>();
        countDescList.add(inCountFl);
        if (showPieceCount) {
            countDescList.add(outCountFl);
        }
        countDescList.add(remainCountFl);

        // Each number in a line, such as "12" or "3.5", is colored orange. The null check skips
        // any entry that has no matching view.
        for (int i = 0; i < countDescList.size(); i++) {
            String countDesc = countDescList.get(i);
            TextView countViewItem = i < countViewList.size() ? countViewList.get(i) : null;
            if (countViewItem != null)
                OrderDisplayHelper.setHighlightedText(countViewItem, countDesc, "\\d+(?:\\.\\d+)?", true, R.color.text_orange);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_just_store;
    }

}
