/*
 * Binds a quoted goods line into a swipe row that shows a name, a unit price with its unit, and
 * edit and delete buttons. The name is either the goods name or the item's own name, depending on
 * the constructor flag. Both buttons send clicks to one listener with the item as tag.
 */
package app.quotation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.AiQuotationTable;

import app.util.NumberFormatUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 商品列表侧滑项
 */
public class SwipeQuotGoodsItem<T extends AiQuotationTable.QuotationPGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;
    private boolean showGoodsName;

    public SwipeQuotGoodsItem(boolean showGoodsName, View.OnClickListener clickListener) {
        this.showGoodsName = showGoodsName;
        this.clickListener = clickListener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T goodsItem) {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.bga_sil);
        TextView tvGoodsName = findView(holder, R.id.tv_title);
        TextView tvPrice = findView(holder, R.id.tv_price);
        Button btnEdit = findView(holder, R.id.btn_edit);
        Button btnDelete = findView(holder, R.id.iv_delete);

        Context context = tvGoodsName.getContext();

        tvGoodsName.setText(showGoodsName ? goodsItem.getGoodsName() : goodsItem.getName());
        // If formatTwoDecimals returns "12.50" and the unit is "kg", the text reads "12.50元/kg".
        // getUnitPrice() must not be null here.
        tvPrice.setText(String.format("%s元/%s", NumberFormatUtils.formatTwoDecimals(goodsItem.getUnitPrice().doubleValue()), goodsItem.getUnit()));
        if (clickListener != null) {
            btnEdit.setTag(goodsItem);
            btnEdit.setOnClickListener(clickListener);
            btnDelete.setTag(goodsItem);
            btnDelete.setOnClickListener(clickListener);
        }
        // This is set on every bind, even when the listener is null, so the swipe layout always
        // carries the delegate's current listener.
        swipeItemLayout.setOnCloseListener(this.closeListener);
    }
}
