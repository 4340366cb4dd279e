/*
 * Binds a poultry stock entry into a clickable row: the stock code as title, then four lines for
 * in-stock quantity, outgoing count, remaining count and memo. Each line puts a number and unit
 * into a string template and hands the result to the highlight helper with the same numeric
 * pattern and colorPrimary. The row carries the entry as its tag for the click listener.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsStock;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PoultryItemAdapter<T extends GoodsStock> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public PoultryItemAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_item_poultry;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T stockD) {
        View main = findView(holder, R.id.root_view);
        TextView name = findView(holder, R.id.title);
        TextView inCount = findView(holder, R.id.actual_number);
        TextView nowCount = findView(holder, R.id.tv_out_count);
        TextView outCount = findView(holder, R.id.zhi_number);
        TextView memo = findView(holder, R.id.tv_memo);

        Context context = name.getContext();

        name.setText(stockD.stockCode);
        main.setTag(stockD);
        main.setOnClickListener(clickListener);

        // stockName serves as the unit here. It is passed to the number formatter and appended
        // after the in-count.
        String wildUnit =stockD.stockName;

        String qty= OrderDisplayHelper.formatGoodsNumber(wildUnit,stockD.inCount)+wildUnit;
        String in = context.getString(R.string.poultry_in_stock, qty);

        // outCount fills the outgoing-count view with the JIAN unit, while remainCount goes into
        // the zhi_number view with the ZHI unit.
        String zhiNumber = stockD.outCount + GoodsItem.WeightUnit.JIAN.getValue();
        String pickingOutText = context.getString(R.string.picking_out_number, zhiNumber);

        String zhiRemainNumber = stockD.remainCount + GoodsItem.WeightUnit.ZHI.getValue();
        String remainText = context.getString(R.string.zhi_number, zhiRemainNumber);

        // A null memo becomes an empty string, so the memo template never shows the word null.
        String memoStr = stockD.memo == null ? "" : stockD.memo;

        String memoText = context.getString(R.string.order_memo, memoStr);

        String regex = "\\d+(?:\\.\\d+)?";
        int color = R.color.colorPrimary;

        OrderDisplayHelper.setHighlightedText(inCount, in, regex, true, color);
        OrderDisplayHelper.setHighlightedText(nowCount, pickingOutText, regex, true, color);
        OrderDisplayHelper.setHighlightedText(outCount, remainText, regex, true, color);
        OrderDisplayHelper.setHighlightedText(memo, memoText, regex, true, color);
    }
}
